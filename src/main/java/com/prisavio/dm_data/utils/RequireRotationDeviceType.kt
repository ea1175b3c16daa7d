/*
 * Ties each rotation case to the device model strings listed under it; ROTATION_90 is the only
 * case, holding eight strings.
 */
package com.prisavio.dm_data.utils

enum class RequireRotationDeviceType(val deviceList: List<String>) {
    ROTATION_90(
        listOf(
            /*ODROID-N2Plus*/
            "ODROID-N2Plus",
            "OPD2102A",
            "A301OP", "SM-G900", "SM-G901", "SM-G906", "SM-G906S", "SM-A325N",
        )
    )
}
