/*
 * Lays out a grid of divider lines that fills its parent, with equal bands left empty above and
 * below it. Cells are empty weighted boxes, so rows share the height left after the bands and
 * dividers, and cells in a row share its width. Dividers go only between cells and between rows,
 * never on the outer edges.
 */
package com.gardadex.aos.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun GridView(
    row: Int,
    column: Int,
    lineColor: Color = Color.White,
    lineSize: Int = 1,
    letterBox: Float = 0f
) {
    val localDensity = LocalDensity.current
    // letterBox is in pixels and is converted because Modifier.height takes dp, so 60f at density
    // 3.0 gives a 20 dp band.
    val letterBoxHeight = with(localDensity) { letterBox.toDp() }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top band, matched by the one at the end so the grid stays vertically centered.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(letterBoxHeight))

        // Each row has weight 1f, so the height left after the fixed bands and horizontal dividers
        // is split evenly. If row is 0 or less, only the two bands are drawn.
        for (i in 0..<row) {
            // Row
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                for (j in 0..<column) {
                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)) {}
                    // The check skips the line after the last cell, so column = 4 gives 4 cells
                    // and 3 vertical dividers, each lineSize dp wide.
                    if (j < (column - 1)) {
                        Divider(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(lineSize.dp),
                            color = lineColor
                        )
                    }
                }
            }
            // The same rule applies to rows: row = 3 gives 2 horizontal dividers.
            if (i < (row - 1)) {
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(lineSize.dp),
                    color = lineColor
                )
            }
        }
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(letterBoxHeight))
    }
}
