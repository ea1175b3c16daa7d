/*
 * Invoking it calls the held UiScanActivity's handleBackAction, passing that activity itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity

internal class UiScanBackAction(
    private val activity: UiScanActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.handleBackAction(activity)
    }
}
