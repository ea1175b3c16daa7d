/*
 * Invoking it runs handleBackAction on the ScanActivity held from construction.
 */
package com.WellaVik.mVaccine.b2b2c.activity

// 백 버튼 처리 액션
internal class ScanBackAction(
    private val activity: ScanActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.handleBackAction()
    }
}
