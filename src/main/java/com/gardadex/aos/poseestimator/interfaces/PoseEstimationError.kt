/*
 * Each failure kind is a singleton Exception subclass, so callers can throw it and match every
 * case exhaustively with when.
 */
package com.gardadex.aos.poseestimator.interfaces

sealed class PoseEstimationError : Exception() {
    object ModelNotFound : PoseEstimationError()
    object ModelInputMismatch : PoseEstimationError()
    object ModelOutputMismatch : PoseEstimationError()
    object ImageProcessFailed : PoseEstimationError()
    object InferenceFailed : PoseEstimationError()
}
