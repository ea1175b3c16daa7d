package com.WellaVik.mVaccine.b2b2c.activity

/**
 * 백그라운드 스캔 화면의 결과 알림 액션
 */
internal class BackgroundScanBackAction(
    private val activity: BackgroundScanActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.notifyResult()
    }
}
