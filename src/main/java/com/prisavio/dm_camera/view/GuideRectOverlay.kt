/*
 * Overlay view that draws two concentric square guide outlines, an inner and an outer one, placed
 * from normalized center and size values. drawRect computes and stores both rectangles and
 * invalidates, and onDraw then strokes them with the shared paint.
 */
package com.prisavio.dm_camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class GuideRectOverlay(context: Context?, attributeSet: AttributeSet?) : View(context,attributeSet) {

    private var faceBoundMin : RectF = RectF()
    private var faceBoundMax : RectF = RectF()
    /**
     * Starts red; the first drawRect call switches it to green for the rest of the view's life.
     */
    private val paint = Paint().apply {
        style = Paint.Style.STROKE

        color = ContextCompat.getColor(context!!, android.R.color.holo_red_dark)
        strokeWidth = 5.0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(faceBoundMin, paint)

        canvas.drawRect(faceBoundMax, paint)
    }

    /**
     * cenX and cenY are fractions of the view size, with X mirrored, and every half-extent comes
     * from the view width, so both shapes are squares even on a tall view. Example: width 1000,
     * height 2000, cenX 0.3, cenY 0.5, minRange 0.4 gives center (700, 1000) and an inner square
     * spanning 500..900 by 800..1200.
     */
    fun drawRect(cenX: Float, cenY:Float, minRange:Float, maxRange:Float,state:Boolean){

        paint.color = ContextCompat.getColor(context, android.R.color.holo_green_light)

        val tmpCenX = (width)-(width*cenX)
        var tmpCenY = (this.height)*cenY
        val tmpCotMinWidth = (width)*minRange/2f
        val tmpCotMinHeight = (width)*minRange/2f
        val tmpCotMaxWidth = (width)*maxRange/2f
        val tmpCotMaxHeight = (width)*maxRange/2f

        faceBoundMin = RectF(
            tmpCenX - tmpCotMinWidth,
            tmpCenY - tmpCotMinHeight,
            tmpCenX + tmpCotMinWidth,
            tmpCenY + tmpCotMinHeight
        )

        faceBoundMax = RectF(
            tmpCenX - tmpCotMaxWidth,
            tmpCenY - tmpCotMaxHeight,
            tmpCenX + tmpCotMaxWidth,
            tmpCenY + tmpCotMaxHeight
        )

        invalidate()
    }
}
