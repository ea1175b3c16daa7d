/*
 * Handler taking a panel button that advances the activity's rotation override by one step and
 * then reapplies the preview transform.
 */
package com.ck.health.ktx.ui.activity

import android.widget.TextView

private class RotationOverrideCycle(
    private val activity: PrisavioMainActivity,
) : (TextView) -> Unit {
    override fun invoke(panelButton: TextView) {
        // Cycles 0 -> 90 -> 180 -> 270 -> no override.
        activity.rotationOverride = when (activity.rotationOverride) {
            // Any value other than null or 270 gains 90, so 90 becomes 180; the !! below holds
            // because null is matched here first.
            null -> 0
            270 -> null
            else -> activity.rotationOverride!! + 90
        }
        activity.applyPreviewTransform()
    }
}
