/*
 * Lists the neck range-of-motion tests as enum constants; every constant reports the same fixed
 * type label and builds a new WrappedNeckMeasure from itself each time toWrapper is read.
 */
package com.gardadex.aos.base.data

enum class NeckMeasure(override val exerciseName: String): ROMMeasurable, ROMWrapperTransformable {
    BENT_NECK_TO_LEFT("목 왼쪽으로 굽히기"),
    BENT_NECK_TO_RIGHT("목 오른쪽으로 굽히기");

    private var _typeName = ""

    fun setTypeName(typeName: String) {
        _typeName = typeName
    }

    override val typeName: String
        get() = "목"

    override val toWrapper: ROMWrappedMeasurable<NeckMeasure>
        get() = WrappedNeckMeasure(this)
}
