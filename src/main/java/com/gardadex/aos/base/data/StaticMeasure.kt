/*
 * Lists the three static posture captures, front, left and right; each reports one shared type
 * label and wraps itself in a new WrappedStaticMeasure.
 */
package com.gardadex.aos.base.data

enum class StaticMeasure(override val exerciseName: String): StaticMeasurable, StaticWrapperTransformable {
    FRONT("정면 촬영"),
    LEFT("왼쪽 측면 촬영"),
    RIGHT("오른쪽 측면 촬영");

    private var _typeName = ""

    fun setTypeName(typeName: String) {
        _typeName = typeName
    }

    override val typeName: String
        get() = "정적 자세"

    override val toWrapper: StaticWrappedMeasurable<StaticMeasure>
        get() = WrappedStaticMeasure(this)
}
