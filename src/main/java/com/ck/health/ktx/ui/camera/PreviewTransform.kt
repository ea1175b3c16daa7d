package com.ck.health.ktx.ui.camera

import android.content.res.Configuration
import android.graphics.Matrix
import android.util.Size
import android.view.TextureView

/**
 * 미리보기에서 센서 버퍼가 화면에 차지하는 가로/세로 비율입니다.
 *
 * 가로 미리보기에는 센서 원본의 [Size.getHeight]를 분모로 사용하고, 세로 미리보기에는 90도 회전한 가로/세로 비율을 사용합니다.
 * */
fun Size.previewContentRatio(isPortraitWindow: Boolean): Float = if (isPortraitWindow) {
    // A 1920x1080 buffer gives 0.5625 in portrait and about 1.78 otherwise.
    height / width.toFloat()
} else {
    width / height.toFloat()
}

/**
 * TextureView의 트랜스폼을 통해 카메라 센서 프레임을 View 경계 안에 배치합니다.
 *
 * 내부적으로 아래의 과정을 거친다.
 *
 * 1. View 너비/높이 비율과 센서 프레임 비율을 비교해 넘치는 축의 스케일을 계산
 * 2. rotationDegree 가 90/270이면 View 기준에서 비율이 뒤집히므로 가로/세로 배율에 View 비율을 다시 곱한다.
 * 3. flipHorizontal 이 true면 가로 배율의 부호를 뒤집는다.
 * 4. View 중심을 기준으로 [rotationDegree] 만큼 회전한 뒤 최종 배율로 스케일한 Matrix를 setTransform 에 적용한다.
 *
 * View 또는 버퍼 크기가 0 이하이면 아무것도 하지 않는다.
 *
 * @param bufferSize 센서 버퍼 크기
 * @param rotationDegree UI 보정용 회전값, 0/90/180/270 중 하나여야 한다.
 * @param flipHorizontal true면 좌우 반전한다.
 * */
fun TextureView.applyPreviewTransform(
    bufferSize: Size,
    rotationDegree: Int = 0,
    flipHorizontal: Boolean = false,
) {
    // Negative values, 360 and 45 throw IllegalArgumentException.
    require(rotationDegree % 90 == 0 && rotationDegree in 0..270) {
        "rotationDegree 는 0, 90, 180, 270 중 하나여야 합니다: $rotationDegree"
    }

    val viewWidth = width.toFloat()
    val viewHeight = height.toFloat()
    // Returning here leaves any earlier transform in place.
    if (viewWidth <= 0f || viewHeight <= 0f || bufferSize.width <= 0 || bufferSize.height <= 0) return

    val viewRatio = viewWidth / viewHeight
    val frameRatio = bufferSize.previewContentRatio(
        isPortraitWindow = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    )

    var scaleX = 1f
    var scaleY = 1f
    // Only the overflowing axis grows, so the frame covers the view and the excess is cropped. A
    // view ratio of 0.5625 with a frame ratio of 0.75 gives scaleX ≈ 1.33.
    if (frameRatio > viewRatio) {
        // 버퍼 비율이 View 보다 더 가로로 길면 좌/우가 넘친다.
        scaleX = frameRatio / viewRatio
    } else {
        // 버퍼 비율이 View 보다 더 세로로 길면 상/하가 넘친다.
        scaleY = viewRatio / frameRatio
    }

    if (rotationDegree % 180 != 0) {
        // 90 / 270 지금까지 만들어진 View 기준 stretch 상태면,
        // View 자신의 배율을 곱한 프레임이 View 크기를 기준으로 비율이 화면상 반대가 된다.
        scaleX *= viewRatio
        scaleY *= viewHeight / viewWidth
    }

    if (flipHorizontal) scaleX = -scaleX

    val pivotX = viewWidth / 2f
    val pivotY = viewHeight / 2f

    val matrix = Matrix()
    // Post order rotates first and then scales along screen axes, so the flip mirrors the
    // displayed image.
    if (rotationDegree != 0) matrix.postRotate(rotationDegree.toFloat(), pivotX, pivotY)
    matrix.postScale(scaleX, scaleY, pivotX, pivotY)
    setTransform(matrix)
}
