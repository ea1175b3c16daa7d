/*
 * Holds one shared composable that draws the close icon at 24 dp, fitted to its bounds, with no
 * content description.
 */
package com.gardadex.aos.everexromkit.source.view.rompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

object ComposableSingletonsROMTestActivityKt {
    /**
     * Kept as a field of an object, so every reader gets the same lambda instance.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Image(painter = painterResource(id = com.gardadex.aos.base.R.drawable.close_circle_fill), contentDescription = null, modifier = Modifier.size(24.dp), contentScale = ContentScale.Fit)
    }
}
