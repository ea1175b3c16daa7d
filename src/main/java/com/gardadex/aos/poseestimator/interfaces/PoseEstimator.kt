/*
 * Fixes Processor's type parameters so that run turns a PoseEstimateInput into a
 * PoseEstimateResult.
 */
package com.gardadex.aos.poseestimator.interfaces

import com.gardadex.aos.poseestimator.entity.PoseEstimateResult

abstract class PoseEstimator : Processor<PoseEstimateInput, PoseEstimateResult>
