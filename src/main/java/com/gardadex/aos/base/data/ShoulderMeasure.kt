/*
 * Lists the six shoulder range-of-motion tests; every constant reports the same fixed type label
 * and builds a new WrappedShoulderMeasure from itself each time toWrapper is read.
 */
package com.gardadex.aos.base.data

enum class ShoulderMeasure(override val exerciseName: String): ROMMeasurable, ROMWrapperTransformable {
    LEFT_SIDE_LATERAL("왼팔 옆으로 벌리기"),
    RIGHT_SIDE_LATERAL("오른팔 옆으로 벌리기"),
    RIGHT_ARM_BENT("오른팔 앞으로 올리기"),
    RIGHT_ARM_LOOSE("오른팔 뒤로 펴기"),
    LEFT_ARM_BENT("왼팔 앞으로 올리기"),
    LEFT_ARM_LOOSE("왼팔 뒤로 펴기");

    private var _typeName = ""

    fun setTypeName(typeName: String) {
        _typeName = typeName
    }

    override val typeName: String
        get() = "어깨"


    override val toWrapper: ROMWrappedMeasurable<ShoulderMeasure>
        get() = WrappedShoulderMeasure(this)

    companion object {
        // Builds a fresh list in declaration order on every read, upcast to ROMMeasurable.
        val allValues: List<ROMMeasurable>
            get() = values().toList()
    }
}
