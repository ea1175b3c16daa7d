/*
 * Cuts the region of a camera frame around the previous box, plus padding, and turns it into a
 * model-sized tensor. run first rotates or mirrors the bitmap to suit lens direction and device
 * orientation. It then copies the padded region onto a black canvas and resizes it bilinearly to
 * aiInputSize. The crop rectangle is returned with the tensor so that post-processing can map key
 * points back into the frame.
 */
package com.gardadex.aos.poseestimator.implement

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Size
import android.util.SizeF

import com.gardadex.aos.poseestimator.interfaces.AIPreProcessor
import com.gardadex.aos.poseestimator.interfaces.PreProcessInput
import com.gardadex.aos.poseestimator.interfaces.PreProcessOutput

import kotlin.math.max
import kotlin.math.min

import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.image.ops.ResizeWithCropOrPadOp

class AIPreProcessorImp(private val aiInputSize: Size) : AIPreProcessor() {
    /**
     * Reused by every run call; load replaces its pixels each time.
     */
    private val tensorImage = TensorImage(DataType.UINT8)

    override fun run(input: PreProcessInput): PreProcessOutput {
        val preProcessStartTime = System.currentTimeMillis()

        val isPortrait = input.deviceOrientation.startsWith("portrait")

        val rotatedBitmap = rotateBitmap(input.bitmap, input.cameraLensDirection, input.deviceOrientation)

        // Each side grows by half the padding. Example: prevBBOX (100,50,300,450) with padding
        // (40,0) gives (80,50,320,450), a 240x400 crop.
        val paddedCroppedRect = RectF(input.prevBBOX.left - input.padding.width/2F, input.prevBBOX.top - input.padding.height/2F, input.prevBBOX.right + input.padding.width/2F, input.prevBBOX.bottom + input.padding.height/2F)

        val cropRectBmp = Bitmap.createBitmap(paddedCroppedRect.width().toInt(), paddedCroppedRect.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(cropRectBmp)
        canvas.drawColor(Color.BLACK)
        // Drawing at the negated rect origin puts frame pixel (left, top) at the crop's (0,0), and
        // any part of the crop beyond the frame keeps the black fill.
        canvas.drawBitmap(rotatedBitmap, -paddedCroppedRect.left, -paddedCroppedRect.top, null)

        val preprocessOp = ImageProcessor.Builder()
            .add(ResizeWithCropOrPadOp(cropRectBmp.height, cropRectBmp.width))
            .add(ResizeOp(aiInputSize.height, aiInputSize.width, ResizeOp.ResizeMethod.BILINEAR))
            .build()

        tensorImage.load(cropRectBmp)

        val tensorImageProcessed = preprocessOp.process(tensorImage)

        val preProcessLatency = System.currentTimeMillis() - preProcessStartTime
        return PreProcessOutput(
            preProcessLatency,
            tensorImageProcessed,
            SizeF(min(input.imageWidth, input.imageHeight).toFloat(), max(input.imageWidth, input.imageHeight).toFloat()),
            paddedCroppedRect,
            isPortrait
        )
    }

    /**
     * Front portraitUp and landscapeLeft mirror horizontally and turn 90 degrees, front
     * landscapeRight mirrors vertically and turns -90, and every back case turns 90. Any other
     * lens or orientation string returns the bitmap untouched.
     */
    private fun rotateBitmap(bitmap: Bitmap, cameraLensDirection: String, deviceOrientation: String) : Bitmap {
        if(cameraLensDirection == "front"){
            if(deviceOrientation == "portraitUp"){
                return matrixBitmap(bitmap, -1f, 1f, 90f)
            }else if(deviceOrientation == "landscapeLeft"){
                return matrixBitmap(bitmap, -1f, 1f, 90f)
            }else if(deviceOrientation == "landscapeRight"){
                return matrixBitmap(bitmap, 1f, -1f, -90f)
            }
        }else if(cameraLensDirection == "back"){
            if(deviceOrientation == "portraitUp"){
                return matrixBitmap(bitmap, 1f, 1f, 90f)
            }else if(deviceOrientation == "landscapeLeft"){
                return matrixBitmap(bitmap, 1f, 1f, 90f)
            }else if(deviceOrientation == "landscapeRight"){
                return matrixBitmap(bitmap, 1f, 1f, 90f)
            }
        }
        return bitmap
    }

    private fun matrixBitmap(bitmap: Bitmap, sx: Float, sy: Float, degree: Float) : Bitmap {
        val mirrorRotateMatrix = Matrix()
        // The scale goes in first and the rotation is appended after it, so the mirror happens
        // before the turn. createBitmap sizes the result to the transformed bounds, so a 90 degree
        // turn swaps width and height.
        mirrorRotateMatrix.preScale(sx, sy)

        val rotateMatrix = Matrix()
        rotateMatrix.postRotate(degree)
        mirrorRotateMatrix.postConcat(rotateMatrix)

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, mirrorRotateMatrix, true)
    }
}
