/*
 * Texture view that can fade itself in or out by animating its own alpha.
 */
package com.prisavio.dm_camera.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class DmTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : TextureView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Animates from start to end over duration milliseconds, 500 by default; each animator frame
     * writes the current value straight into this view's alpha, and the call returns at once.
     */
    fun startFadeAnimation(start : Float, end: Float, duration: Long = 500 ) {

        val animation = ValueAnimator.ofFloat(start,end)
        animation.duration = duration
        animation.addUpdateListener  {
            val value = it.animatedValue as Float
            this.alpha = value
        }

        animation.start()
    }


}
