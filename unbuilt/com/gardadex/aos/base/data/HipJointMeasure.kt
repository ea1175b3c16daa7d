package com.gardadex.aos.base.data

/**
 * Hip joint movements. exerciseName holds the display label.
 */
enum class HipJointMeasure(private val exerciseName: String) :
    ROMMeasurable, ROMWrapperTransformable {
    BENT_LEFT_HIP("왼쪽 고관절 굽히기"), LOOSE_LEFT_HIP("왼쪽 고관절 펴기"),
    BENT_RIGHT_HIP("오른쪽 고관절 굽히기"), LOOSE_RIGHT_HIP("오른쪽 고관절 펴기");

    private var typeName: String = ""

    override fun getExerciseName(): String = exerciseName

    fun setTypeName(typeName: String) {
        this.typeName = typeName
    }

    override fun getToWrapper(): ROMWrappedMeasurable<HipJointMeasure> {
        return WrappedHipJointMeasure(this)
    }

    /**
     * Always returns the fixed group label.
     */
    override fun getTypeName(): String = "고관절"
}
