/*
 * Overlay view that maps a detected face from camera-frame coordinates onto its own size and draws
 * it either as a bounding rectangle or as contour points plus a closed outline. drawFace picks the
 * mode, and each helper converts coordinates with a horizontally mirrored X mapping and an
 * offset-subtracting Y mapping. The helpers store their results in the shared faceBound,
 * faceLandMark and faceLineMark fields and call invalidate, so onDraw strokes whatever those
 * fields hold. All three shapes share one paint, whose color the helpers switch between green and
 * transparent.
 */
package com.prisavio.dm_camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.prisavio.dm_camera.utils.FaceDrawObject
import com.prisavio.dm_data.utils.OverlayModeEnum
import kotlin.math.abs

class RectOverlayForCam(context: Context?, attributeSet: AttributeSet?) : View(context,attributeSet) {

    /**
     * Written by the rectangle mode only; the landmark mode never resets it, so a rectangle from
     * an earlier call keeps being drawn.
     */
    private var faceBound : RectF = RectF()
    /**
     * Every point of every contour, drawn as single dots.
     */
    private val faceLandMark:MutableList<PointF> = mutableListOf()
    /**
     * Points of the first contour only, joined into a closed outline in onDraw.
     */
    private val faceLineMark:MutableList<PointF> = mutableListOf()
    /**
     * Transparent until a face is drawn, so nothing is visible before the first detection.
     */
    private val paint = Paint().apply {
        style = Paint.Style.STROKE

        color = ContextCompat.getColor(context!!, android.R.color.transparent)
        strokeWidth = 5.0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(faceBound, paint)

        faceLandMark.forEach {
            canvas.drawPoint(it.x, it.y, paint)
        }

        // Joins each point to the next one; with fewer than two points lastIndex is 0 or -1, so no
        // segment is drawn.
        for (i in 0 until faceLineMark.lastIndex){
            canvas.drawLine(
                faceLineMark[i].x, faceLineMark[i].y,
                faceLineMark[i+1].x, faceLineMark[i+1].y,
                paint
            )
        }

        // Closes the outline by joining the last point back to the first.
        if(faceLineMark.isNotEmpty()){
            canvas.drawLine(
                faceLineMark.first().x, faceLineMark.first().y,
                faceLineMark.last().x, faceLineMark.last().y,
                paint
            )
        }
    }

    /**
     * Modes other than the two handled leave the stored shapes and the paint unchanged and trigger
     * no redraw.
     */
    fun drawFace(faceDrawObject: FaceDrawObject?, overlayModeEnum: OverlayModeEnum){

        when(overlayModeEnum){
            OverlayModeEnum.FACE_RECT_BOUND->{
                drawFaceRectBound(faceDrawObject)
            }
            OverlayModeEnum.FACE_LAND_MARK->{
                drawFaceLandMark(faceDrawObject)
            }
            else->{
            }
        }

    }

    /**
     * A null object returns without touching faceBound or redrawing, so the last rectangle stays;
     * a face object with a null faceStruct clears it to an empty rectangle.
     */
    private fun drawFaceRectBound(mFaceDrawObject: FaceDrawObject?) {
        mFaceDrawObject?.let {

            var tmpHeight = mFaceDrawObject.faceCoordinate.height
            val tmpWidth = mFaceDrawObject.faceCoordinate.width
            // The view's aspect ratio oriented for the rotation: width over height for rotation 1,
            // height over width otherwise.
            val tmpConvert = if (mFaceDrawObject.rotation == 1) (width.toFloat()/ height.toFloat()) else (height.toFloat()/ width.toFloat())
            var tmpTotalHeightGap = 0
            // The frame axis is cropped to the view's ratio and centered, and the gap is half the
            // removed length. Example: rotation 1, view 1080x1920, frame 640x480 gives tmpConvert
            // 0.5625, a cropped length of 360 and a gap of 60, so source x 60 maps to screen x
            // 1080 and 420 maps to 0.
            if(it.internalCamCheck){
                val tmpHeightConvert = (tmpWidth * tmpConvert).toInt()
                tmpTotalHeightGap = abs(tmpHeight - tmpHeightConvert)/2
                tmpHeight = tmpHeightConvert
            }
            val tmpCount = if(it.faceCoordinate.check) it.mCount else 0.0f
            paint.color = ContextCompat.getColor(context, android.R.color.holo_green_light)

            // Rotation 1 maps box x against the frame height and box y against the frame width;
            // every other rotation maps x against the frame width and uses the box height for the
            // horizontal extent and the box width for the vertical one.
            when(mFaceDrawObject.rotation){
                1->{

                    it.faceCoordinate.faceStruct?.let {
                        // Half-sizes use integer division, so a box width of 101 gives 50; because
                        // X is mirrored, the negative half-width yields the larger screen x.
                        val leftCoord: Float =
                            coordinateConvertX(tmpHeight, width, it.boundingBox.exactCenterX(), -(it.boundingBox.width() / 2), tmpTotalHeightGap)
                        val rightCoord: Float =
                            coordinateConvertX(tmpHeight, width, it.boundingBox.exactCenterX(), it.boundingBox.width() / 2, tmpTotalHeightGap)
                        val topCoord: Float =
                            coordinateConvertY(tmpWidth, height, it.boundingBox.exactCenterY(), -(it.boundingBox.height() / 2),0)
                        val bottomCoord: Float =
                            coordinateConvertY(tmpWidth, height, it.boundingBox.exactCenterY(), it.boundingBox.height() / 2,0)
                        faceBound = RectF(leftCoord, topCoord, rightCoord, bottomCoord)
                    } ?: run {
                        faceBound = RectF()
                    }
                }
                else->{

                    if(it.internalCamCheck){

                        // In this branch x uses the source width as the source length and the view
                        // width as the target length.
                        it.faceCoordinate.faceStruct?.let {
                            val leftCoord: Float =
                                coordinateConvertX(tmpWidth, width, it.boundingBox.exactCenterX(), -(it.boundingBox.height() / 2),0)
                            val rightCoord: Float =
                                coordinateConvertX(tmpWidth, width, it.boundingBox.exactCenterX(), it.boundingBox.height() / 2,0)
                            // Y is cropped the same way here: with a 1080x1920 view and a 480x640
                            // frame the cropped height is 853 and the gap 106, so source y 106
                            // lands at screen y 0.
                            val topCoord: Float =
                                coordinateConvertY(tmpHeight, height, it.boundingBox.exactCenterY(), -(it.boundingBox.width() / 2),tmpTotalHeightGap)
                            val bottomCoord: Float =
                                coordinateConvertY(tmpHeight, height, it.boundingBox.exactCenterY(), it.boundingBox.width() / 2,tmpTotalHeightGap)
                            faceBound = RectF(leftCoord, topCoord, rightCoord, bottomCoord)
                        } ?: run {
                            faceBound = RectF()
                        }

                    } else {

                        // Without internalCamCheck the gap stays 0 and tmpHeight is the raw frame
                        // height, so Y scales the whole frame height.
                        it.faceCoordinate.faceStruct?.let {
                            val leftCoord: Float =
                                coordinateConvertX(tmpWidth, width, it.boundingBox.exactCenterX(), -(it.boundingBox.height() / 2),0)
                            val rightCoord: Float =
                                coordinateConvertX(tmpWidth, width, it.boundingBox.exactCenterX(), it.boundingBox.height() / 2,0)
                            val topCoord: Float =
                                coordinateConvertY(tmpHeight, height, it.boundingBox.exactCenterY(), -(it.boundingBox.width() / 2),tmpTotalHeightGap)
                            val bottomCoord: Float =
                                coordinateConvertY(tmpHeight, height, it.boundingBox.exactCenterY(), it.boundingBox.width() / 2,tmpTotalHeightGap)
                            // rightCoord holds the smaller mirrored x, so passing it first keeps
                            // this rectangle's left edge at or below its right edge.
                            faceBound = RectF(rightCoord, topCoord, leftCoord, bottomCoord)
                        } ?: run {
                            faceBound = RectF()
                        }

                    }
                }

            }
            // A redraw happens only after a non-null object.
            invalidate()
        }
    }

    /**
     * Unlike the rectangle mode, this always redraws; a null object keeps the stored points but
     * turns the paint transparent, so they vanish from view.
     */
    private fun drawFaceLandMark(mFaceDrawObject: FaceDrawObject?){
        mFaceDrawObject?.let {
            var tmpHeight = mFaceDrawObject.faceCoordinate.height
            val tmpWidth = mFaceDrawObject.faceCoordinate.width
            val tmpConvert = if (mFaceDrawObject.rotation == 1) (width.toFloat()/ height.toFloat()) else (height.toFloat()/ width.toFloat())
            var tmpTotalHeightGap = 0
            if(it.internalCamCheck){
                val tmpHeightConvert = (tmpWidth * tmpConvert).toInt()
                tmpTotalHeightGap = abs(tmpHeight - tmpHeightConvert)/2
                tmpHeight = tmpHeightConvert
            }

            val tmpCount = if(it.faceCoordinate.check) it.mCount else 0.0f
            paint.color = ContextCompat.getColor(context, android.R.color.holo_green_light)
            // Both lists are emptied before refilling, so a rotation other than 1 or 2, or a face
            // with no contours, leaves only faceBound to draw.
            faceLandMark.clear()
            faceLineMark.clear()
            when(mFaceDrawObject.rotation){
                1->{

                    it.faceCoordinate.faceStruct?.let {faceStruct->
                        if(faceStruct.allContours.isEmpty())return@let
                        if(faceStruct.allContours[0].points.isEmpty())return@let
                        // Rotation 1 maps point x against the cropped frame height with the gap as
                        // offset and point y against the frame width, matching the rectangle mode.
                        faceStruct.allContours.forEach {
                            it.points.forEach { pointData->
                               val convertX = coordinateConvertX(tmpHeight, width, pointData.x, 0, tmpTotalHeightGap)
                               val convertY = coordinateConvertY(tmpWidth, height, pointData.y, 0, 0)
                               faceLandMark.add(PointF(convertX, convertY))
                            }
                        }
                        // The first contour is converted a second time for the outline, so its
                        // points appear in both lists.
                        faceStruct.allContours[0].points.forEach {
                            val convertX = coordinateConvertX(tmpHeight, width, it.x, 0, tmpTotalHeightGap)
                            val convertY = coordinateConvertY(tmpWidth, height, it.y, 0, 0)
                            faceLineMark.add(PointF(convertX, convertY))
                        }
                    }

                }
                2->{
                    it.faceCoordinate.faceStruct?.let {faceStruct->
                        if(faceStruct.allContours.isEmpty())return@let
                        if(faceStruct.allContours[0].points.isEmpty())return@let
                        // Here it refers to the outer face object, not faceStruct; both branches
                        // map X against the frame width with no offset and Y against tmpHeight
                        // with the gap.
                        if(it.internalCamCheck) {
                            faceStruct.allContours.forEach {
                                it.points.forEach { pointData ->
                                    val convertX =
                                        coordinateConvertX(tmpWidth, width, pointData.x, 0, 0)
                                    val convertY =
                                        coordinateConvertY(tmpHeight, height, pointData.y, 0, tmpTotalHeightGap)
                                    faceLandMark.add(PointF(convertX, convertY))
                                }
                            }
                            faceStruct.allContours[0].points.forEach {

                                val convertX =
                                    coordinateConvertX(tmpWidth, width, it.x, 0, 0)
                                val convertY =
                                    coordinateConvertY(tmpHeight, height, it.y, 0, tmpTotalHeightGap)
                                faceLineMark.add(PointF(convertX, convertY))
                            }
                        } else{
                            faceStruct.allContours.forEach {
                                it.points.forEach { pointData ->
                                    val convertX =
                                        coordinateConvertX(tmpWidth, width, pointData.x, 0, 0)
                                    val convertY =
                                        coordinateConvertY(tmpHeight, height, pointData.y, 0, tmpTotalHeightGap)
                                    faceLandMark.add(PointF(convertX, convertY))
                                }
                            }
                            faceStruct.allContours[0].points.forEach {

                                val convertX =
                                    coordinateConvertX(tmpWidth, width, it.x, 0, 0)
                                val convertY =
                                    coordinateConvertY(tmpHeight, height, it.y, 0, tmpTotalHeightGap)
                                faceLineMark.add(PointF(convertX, convertY))
                            }
                        }
                    }
                }
                else->{
                }
            }
        } ?: run {
            paint.color = ContextCompat.getColor(context, android.R.color.transparent)
        }
        invalidate()
    }

    /**
     * Mirrors X: the coordinate is measured from the far end of the source axis, shifted by
     * offset, then scaled. Example: originLen 480, resultLen 1080, coordinate 120, range 0, offset
     * 0 gives (360 / 480) * 1080 = 810; an originLen of 0 gives infinity or NaN.
     */
    private fun coordinateConvertX(originLen : Int, resultLen : Int, coordinate : Float, range : Int, offset : Int) : Float {
        return (((originLen.toFloat() -(coordinate+range))+offset)/originLen.toFloat())*resultLen
    }

    /**
     * Y is not mirrored: range shifts the coordinate and offset is subtracted before scaling.
     * Example: originLen 640, resultLen 1920, coordinate 400, range 0, offset 80 gives (320 / 640)
     * * 1920 = 960.
     */
    private fun coordinateConvertY(originLen : Int, resultLen : Int, coordinate : Float, range : Int, offset : Int) : Float {
        return ((coordinate+range-offset)/originLen.toFloat())*resultLen
    }

}
