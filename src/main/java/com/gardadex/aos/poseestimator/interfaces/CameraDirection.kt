/*
 * Distinguishes the front camera lens from the back one.
 */
package com.gardadex.aos.poseestimator.interfaces

enum class CameraDirection {
    FRONT, BACK
}
