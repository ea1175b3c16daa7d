/*
 * Four device orientations: two portrait and two landscape.
 */
package com.gardadex.aos.poseestimator.interfaces

enum class Orientation {
    PORTRAIT, PORTRAIT_UPSIDE_DOWN, LANDSCAPE_RIGHT, LANDSCAPE_LEFT
}
