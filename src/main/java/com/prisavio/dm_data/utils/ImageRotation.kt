/*
 * Derives a portrait flag, an orientation code and whole degrees from a RotationType's degree.
 */
package com.prisavio.dm_data.utils

fun RotationType.isPortraitImage(): Boolean {
    // For example, 90 or 270 gives true, while 0 or 180 gives false.
    return this.degree.toInt() % 180 != 0
}

val RotationType.imageOrientation: Int
    get() = if (isPortraitImage()) 1 else 2

val RotationType.imageRotationDegree: Int
    get() = this.degree.toInt()
