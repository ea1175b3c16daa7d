/*
 * Wraps app content in a Material 3 theme whose typography uses a nine-weight font family built
 * from bundled font resources. Only two text styles are customised, and the rest of the theme
 * keeps Material defaults.
 */
package com.gardadex.aos.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.gardadex.aos.base.R

/**
 * Entry point for using Everex theme in your app.
 * Place inside of your content layout
 */
@Composable
fun EverexTheme(content: @Composable () -> Unit) {
    // Each resource is registered under one FontWeight, so a style asking for FontWeight.Bold
    // resolves to pretendard_bold.
    val Pretendard = FontFamily(
        Font(
            resId = R.font.pretendard_extralight,
            weight = FontWeight.ExtraLight
        ),
        Font(
            resId = R.font.pretendard_thin,
            weight = FontWeight.Thin
        ),
        Font(
            resId = R.font.pretendard_light,
            weight = FontWeight.Light
        ),
        Font(
            resId = R.font.pretendard_regular,
            weight = FontWeight.Normal
        ),
        Font(
            resId = R.font.pretendard_medium,
            weight = FontWeight.Medium
        ),
        Font(
            resId = R.font.pretendard_semibold,
            weight = FontWeight.SemiBold
        ),
        Font(
            resId = R.font.pretendard_bold,
            weight = FontWeight.Bold
        ),
        Font(
            resId = R.font.pretendard_extrabold,
            weight = FontWeight.ExtraBold
        ),
        Font(
            resId = R.font.pretendard_black,
            weight = FontWeight.Black
        ),
    )
    // Only displayMedium and headlineLarge are replaced, and other styles keep their Material
    // defaults. These two new TextStyles set only weight and family, so their size and line height
    // stay unspecified rather than inheriting Material's values.
    val everexTypography = Typography(
        displayMedium = TextStyle(
            fontWeight = FontWeight.Normal,
            fontFamily = Pretendard
        ),
        headlineLarge = TextStyle(
            fontWeight = FontWeight.Bold,
            fontFamily = Pretendard
        )
    )

    // Colors and shapes are not passed, so they keep MaterialTheme defaults.
    MaterialTheme(
        typography = everexTypography,
        content = content
    )
}
