/*
 * Lists the four hip-joint bend and extend movements with Korean display names. All of them share
 * one fixed type name, and each is wrapped as a WrappedHipJointMeasure.
 */
package com.gardadex.aos.base.data

enum class HipJointMeasure(override val exerciseName: String) :
    ROMMeasurable, ROMWrapperTransformable {
    BENT_LEFT_HIP("왼쪽 고관절 굽히기"), LOOSE_LEFT_HIP("왼쪽 고관절 펴기"),
    BENT_RIGHT_HIP("오른쪽 고관절 굽히기"), LOOSE_RIGHT_HIP("오른쪽 고관절 펴기");

    private var _typeName: String = ""


    fun setTypeName(typeName: String) {
        _typeName = typeName
    }

    /**
     * Builds a new wrapper on every read.
     */
    override val toWrapper: ROMWrappedMeasurable<HipJointMeasure> get() {
        return WrappedHipJointMeasure(this)
    }

    override val typeName: String get() = "고관절"
}
