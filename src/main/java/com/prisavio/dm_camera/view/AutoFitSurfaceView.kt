/*
 * Surface view that may grow past its measure spec to keep a set aspect ratio, filling the space
 * like a center crop, and that clips everything it draws to a circle around its center.
 */
package com.prisavio.dm_camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.math.max
import kotlin.math.roundToInt

class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {
    private var aspectRatio = 0f
    private var circ = Path()
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // A ratio of 0 means no fitting, so the spec sizes are used as given.
        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
        } else {
            var newWidth: Int
            var newHeight: Int
            // The ratio is inverted when the spec is portrait. Example: spec 1080x1920 with ratio
            // 4/3 gives actualRatio 0.75; 1080 < 1440, so the view measures 1440x1920, wider than
            // the spec.
            val actualRatio = if (width > height) aspectRatio else 1f / aspectRatio
            if (width < height * actualRatio) {
                newHeight = height
                newWidth = (height * actualRatio).roundToInt()
            } else {
                newWidth = width
                newHeight = (width / actualRatio).roundToInt()
            }
            setMeasuredDimension(newWidth, newHeight)
        }
    }

    /**
     * The radius is the larger half-dimension, so a 1080x1920 canvas gets a circle centered at
     * (540, 960) with radius 960, which trims only the area past the top and bottom corners.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val width: Int = canvas.width / 2
        val height: Int = canvas.height / 2
        val radius = max(width, height)
        circ.addCircle(width.toFloat(), height.toFloat(), radius.toFloat(), Path.Direction.CW)
        canvas.clipPath(circ)
        super.dispatchDraw(canvas);
    }
}
