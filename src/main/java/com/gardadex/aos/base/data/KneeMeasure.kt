/*
 * Lists the four knee bend and extend movements with Korean display names. Each shares the fixed
 * type name and converts to a WrappedKneeMeasure.
 */
package com.gardadex.aos.base.data

enum class KneeMeasure(override val exerciseName: String) :
    ROMMeasurable, ROMWrapperTransformable {
    LEFT_KNEE_BENT("왼쪽 무릎 굽히기"), LEFT_KNEE_LOOSE("왼쪽 무릎 펴기"),
    RIGHT_KNEE_BENT("오른쪽 무릎 굽히기"), RIGHT_KNEE_LOOSE("오른쪽 무릎 펴기");

    private var _typeName: String = ""


    /**
     * A new wrapper is created on each access.
     */
    override val toWrapper: ROMWrappedMeasurable<KneeMeasure> get() {
        return WrappedKneeMeasure(this)
    }

    override val typeName: String get() {
        return "무릎"
    }

    fun setTypeName(typeName: String) {
        _typeName = typeName
    }

    companion object {
        /**
         * Returns all four constants in declaration order as ROMMeasurable.
         */
        fun getAllValues(): List<ROMMeasurable> = KneeMeasure.values().toList()
    }
}
