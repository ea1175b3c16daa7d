/*
 * setProgress and setText store a value and invalidate the view, and onDraw paints from the stored
 * values.
 */
package com.WellaVik.mVaccine.b2b2c.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The scan screen's progress ring: an arc of the given degrees and a text in its middle. */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var degrees = 0f
    private var text: String = ""
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 12f; color = Color.rgb(0, 150, 136) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textSize = 36f; textAlign = Paint.Align.CENTER }
    private val bounds = RectF()

    fun setProgress(value: Float) {
        // Clamped to a whole circle, so -20 draws nothing and 400 draws the full ring.
        degrees = value.coerceIn(0f, 360f)
        invalidate()
    }

    fun setText(value: String?) {
        text = value ?: ""
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = ringPaint.strokeWidth
        // Insets the arc by the stroke width so that the 12-pixel stroke, which is centered on the
        // arc path, stays inside the view.
        bounds.set(inset, inset, width - inset, height - inset)
        // -90 degrees starts the arc at twelve o'clock, and it sweeps clockwise.
        canvas.drawArc(bounds, -90f, degrees, false, ringPaint)
        // Subtracting half of descent plus ascent (ascent is negative) centers the text vertically
        // on the middle.
        canvas.drawText(text, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
