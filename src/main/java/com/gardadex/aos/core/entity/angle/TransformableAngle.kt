package com.gardadex.aos.core.entity.angle

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.point.PointType
import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.warnable.BodyGroup
import kotlin.math.PI
import kotlin.math.atan2

/**
 *
 * @property startPoint user defined starting point of desired angle
 * @property centerPoint user defined center point(vertex) of desired angle
 * @property endPoint user defined ending point of desired angle
 * @property isSymmetric if true value of CCW angle will dynamically shift to -180 deg ~ 180 deg
 */
data class TransformableAngle(
    val startPoint: TransformableBodyPoint,
    val centerPoint: TransformableBodyPoint,
    val endPoint: TransformableBodyPoint,
    val isSymmetric: Boolean,
) : Parcelable {
    /**
     * Calculate CCW(Counter Clock Wise) angle of given [body] data
     *
     * @param body desired body data to calculate angle
     * @param size size of target image or texture
     * @param tiltedRadAngle current body rotation value in Rad
     *
     * @return CCW angle in Deg
     */
    fun calculateCCWAngleInDegree(
        body: BodyGroup,
        size: SizeF,
        tiltedRadAngle: Float = 0f,
    ): Float {
        // X, Y coordinate of angle's start point
        val startPos: PointF = startPoint.transformToPoint(body, size)
        // X, Y coordinate of angle's center point
        val centerPos: PointF = centerPoint.transformToPoint(body, size)
        // X, Y coordinate of angle's end point
        val endPos: PointF = endPoint.transformToPoint(body, size)

        val isStartPointAxis: Boolean = startPoint.type == PointType.AXIS
        val isCenterPointAxis: Boolean = centerPoint.type == PointType.AXIS
        val isEndPointAxis: Boolean = endPoint.type == PointType.AXIS

        val axisPointsCount = listOf(
            isStartPointAxis,
            isCenterPointAxis,
            isEndPointAxis,
        ).count { it }

        // is angle should adjust well to tilt or not
        val tiltAdjust: Boolean = when (axisPointsCount) {
            // Tilt correction applies only when exactly one of the three points is an AXIS point.
            // With zero, two or three axis points the angle is returned without correction.
            1 -> true

            else -> false
        }

        // vectors from center point to point A, B
        val a: PointF = PointF(startPos.x - centerPos.x, startPos.y - centerPos.y)
        val b: PointF = PointF(endPos.x - centerPos.x, endPos.y - centerPos.y)

        // angle of point A, B in Rad
        val aAngle: Float = atan2(a.y.toDouble(), a.x.toDouble()).toFloat()
        val bAngle: Float = atan2(b.y.toDouble(), b.x.toDouble()).toFloat()
        // The difference lies strictly between -2π and 2π, so a single +360 after conversion is
        // enough to bring it into [0, 360). For example, a at 170° and b at -170° gives -340°,
        // which becomes 20°.
        val offsetAngle: Float = bAngle - aAngle

        // change angle from rad to deg
        var angle: Float = offsetAngle * 180f / PI.toFloat()

        // if negative -> positive
        if (angle < 0) angle += 360f

        // if transformable angle is symmetric
        if (isSymmetric) {
            // This maps (180, 360) onto (-180, 0). For example, 270 becomes -90, while exactly 180
            // stays 180.
            if (angle > 180f)
            // shift angles above 180 deg into the negative range
                angle = -(360f - angle)
        }

        // return angle
        return if (tiltAdjust) {
            // Tilt is subtracted when the start point is the axis and added otherwise. The result
            // is not wrapped again, so it can fall outside the ranges above.
            val adjustment: Int = when (isStartPointAxis) {
                true -> -1
                else -> 1
            }
            // This converts the tilt from rad to deg. For example, 0.5 rad adds about 28.65.
            angle + adjustment * tiltedRadAngle * 180f / PI.toFloat()
        } else {
            angle
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in Creator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeParcelable(startPoint, flags)
            writeParcelable(centerPoint, flags)
            writeParcelable(endPoint, flags)
            writeInt(if (isSymmetric) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<TransformableAngle> {
        /**
         * Fields are read back in exactly the order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): TransformableAngle = with(parcel) {
            TransformableAngle(
                startPoint = readParcelable(TransformableAngle::class.java.classLoader)!!,
                centerPoint = readParcelable(TransformableAngle::class.java.classLoader)!!,
                endPoint = readParcelable(TransformableAngle::class.java.classLoader)!!,
                isSymmetric = readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<TransformableAngle?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransformableAngle> = Creator()
    }
}
