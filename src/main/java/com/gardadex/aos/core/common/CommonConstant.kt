/*
 * Collects shared string constants: a model file path plus side and orientation labels.
 */
package com.gardadex.aos.core.common

object CommonConstant {
    val aiModelFilePath = "griffin-mobile_v1_3_0.tflite"
    val left = "left"
    val right = "right"
    val front_left = "front_left"
    val front_right = "front_right"
    val landscape = "landscape"
}
