/*
 * Lists the four spine range-of-motion tests: bending forward, backward, left and right. Every
 * constant reports the same fixed type label, and each read of toWrapper builds a new
 * WrappedSpineMeasure from the constant.
 */
package com.gardadex.aos.base.data

enum class SpineMeasure(override val exerciseName: String): ROMMeasurable, ROMWrapperTransformable {
    TRUNK_BENT_TO_FORWARD("허리 앞으로 숙이기"),
    TRUNK_BENT_TO_BACKWARD("허리 뒤로 젖히기"),
    SPINE_BENT_TO_LEFT("허리 왼쪽으로 굽히기"),
    SPINE_BENT_TO_RIGHT("허리 오른쪽으로 굽히기");

    private var _typeName = ""

    fun setTypeName(typeName: String) {
        _typeName = typeName
    }

    override val typeName: String
        get() = "허리"

    override val toWrapper: ROMWrappedMeasurable<SpineMeasure>
        get() = WrappedSpineMeasure(this)
}
