package com.gardadex.aos.everexromkit.source.data.statictest

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.gardadex.aos.core.validation.angle.AngleRangeValidateModel

/**
 * 정적 자세 Capture 시, 어떤 valid information 이 들어와야 하는지에 대한 정보
 */
data class StaticTargetAngle(
    /**
     * 2차원 각도 정보를 이용하는 경우 Sampling Type 은 Enum 의 종류에 따라주어진다.
     */
    val samplingType: SamplingType,

    /**
     * Normal 한 경우 Range SamplingType 을 가져야 하며,
     * 다른 각도 Flow 가 Static Sequence 내에 필요한 경우 SamplingType 형태가 달라질 수 있다.
     */
    val model: AngleRangeValidateModel
) : Parcelable {
    /**
     * Returns a new, empty sampler on each call, named after the model.
     */
    fun toSamplingType(): AngleCalcSamplingRequired {
        return when(samplingType) {
            SamplingType.AVG -> {
                AVGAngleRecordDTO(model.name)
            }
            SamplingType.MID -> {
                MidAngleRecordDTO(model.name)
            }
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel: the enum name first, then the model.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(samplingType.name)
            model.writeToParcel(out, flags)
        }
    }

    class Creator: Parcelable.Creator<StaticTargetAngle> {
        override fun createFromParcel(parcel: Parcel): StaticTargetAngle {
            // The !! holds for data written by writeToParcel, which always writes a name. An
            // unknown name makes valueOf throw.
            return StaticTargetAngle(
                SamplingType.valueOf(parcel.readString()!!),
                parcelableCreator<AngleRangeValidateModel>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<StaticTargetAngle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaticTargetAngle> = Creator()
    }
}
