/*
 * Converts a pose estimation result into the transfer object used by the core layer.
 */
@file:JvmName("PoseEstimateDTOKt")

package com.gardadex.aos.core.dto

import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.poseestimator.entity.PoseEstimateResult

/**
 * Key points are wrapped in a new BodyGroup, and the image size passes through unchanged.
 */
fun PoseEstimateResult.toDTO() = PoseEstimateDTO(
    bodyGroup = BodyGroup(this.keyPoints),
    originalImageSize = this.originalImageSize
)
