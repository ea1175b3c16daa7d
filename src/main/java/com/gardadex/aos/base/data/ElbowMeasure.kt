/*
 * Lists the four elbow bend and extend movements, each with a Korean display name, and wraps each
 * one as a WrappedElbowMeasure.
 */
package com.gardadex.aos.base.data

enum class ElbowMeasure(override val exerciseName: String) :
    ROMMeasurable, ROMWrapperTransformable {
    LEFT_ELBOW_BENT("왼쪽 팔꿈치 굽히기"), LEFT_ELBOW_LOOSE("왼쪽 팔꿈치 펴기"),
    RIGHT_ELBOW_BENT("오른쪽 팔꿈치 굽히기"), RIGHT_ELBOW_LOOSE("오른쪽 팔꿈치 펴기");

    private var _typeName: String = ""


    /**
     * Builds a new wrapper on every read.
     */
    override val toWrapper: ROMWrappedMeasurable<ElbowMeasure> get() {
        return WrappedElbowMeasure(this)
    }

    override val typeName: String get() = "팔꿈치"

    fun setTypeName(typeName: String) {
        _typeName = typeName
    }

    companion object {
        /**
         * Returns every constant in declaration order, typed as ROMMeasurable.
         */
        fun getAllValues(): List<ROMMeasurable> = ElbowMeasure.values().toList()
    }
}
