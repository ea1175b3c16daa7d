/*
 * Invoking this Function0 delegates to the held ResultLogActivity's handleBackAction.
 */
package com.WellaVik.mVaccine.b2b2c.activity

internal class ResultLogBackAction(
    private val activity: ResultLogActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.handleBackAction()
    }
}
