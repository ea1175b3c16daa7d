/*
 * Handler taking a panel button that swaps the activity's preview fill between FILL and
 * KEEP_RATIO, then reapplies the preview transform.
 */
package com.ck.health.ktx.ui.activity

import android.widget.TextView
import com.ck.health.ktx.ui.camera.PreviewFill

private class PreviewFillToggle(
    private val activity: PrisavioMainActivity,
) : (TextView) -> Unit {
    override fun invoke(panelButton: TextView) {
        // With no else branch, this when compiles only while FILL and KEEP_RATIO cover every
        // PreviewFill value.
        activity.previewFill = when (activity.previewFill) {
            PreviewFill.FILL -> PreviewFill.KEEP_RATIO
            PreviewFill.KEEP_RATIO -> PreviewFill.FILL
        }
        activity.applyPreviewTransform()
    }
}
