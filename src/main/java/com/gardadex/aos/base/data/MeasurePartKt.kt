/*
 * Maps each measurement constant to a short code made of a body-part prefix and a two-digit index.
 * Each per-part lambda uses an exhaustive when over its enum, so adding a constant without a
 * branch fails to compile. Static measures are handled in two ways: by the StaticMeasure's own
 * name, or by matching the name of an imported static object, where the index restarts for each
 * view.
 */
@file:JvmName("MeasurePartKt")

package com.gardadex.aos.base.data

import com.gardadex.aos.base.data.ElbowMeasure.*
import com.gardadex.aos.base.data.HipJointMeasure.*
import com.gardadex.aos.base.data.KneeMeasure.*
import com.gardadex.aos.base.data.NeckMeasure.*
import com.gardadex.aos.base.data.ShoulderMeasure.*
import com.gardadex.aos.base.data.SpineMeasure.*
import com.gardadex.aos.everexromkit.source.data.salus.staticFrontAnkle
import com.gardadex.aos.everexromkit.source.data.salus.staticFrontHip
import com.gardadex.aos.everexromkit.source.data.salus.staticFrontKnee
import com.gardadex.aos.everexromkit.source.data.salus.staticFrontLeftLeg
import com.gardadex.aos.everexromkit.source.data.salus.staticFrontRightLeg
import com.gardadex.aos.everexromkit.source.data.salus.staticFrontShoulder
import com.gardadex.aos.everexromkit.source.data.salus.staticFrontSpine
import com.gardadex.aos.everexromkit.source.data.salus.staticLeftKnee
import com.gardadex.aos.everexromkit.source.data.salus.staticLeftNeck
import com.gardadex.aos.everexromkit.source.data.salus.staticLeftSpine
import com.gardadex.aos.everexromkit.source.data.salus.staticRightKnee
import com.gardadex.aos.everexromkit.source.data.salus.staticRightNeck
import com.gardadex.aos.everexromkit.source.data.salus.staticRightSpine

/**
 * Uses the name text as it is rather than an index, so a constant named X gives STATIC_X.
 */
val staticMeasureToString: (StaticMeasure) -> String = { "STATIC_${it.name}"}

/**
 * Indices repeat across the front, left and right groups, so "01" comes from staticFrontHip,
 * staticLeftSpine and staticRightSpine alike, and no prefix is added. A name matching none of them
 * returns "", and if two names were equal the first branch would win.
 */
val staticMeasureToStringByName: (String) -> String = {
    when(it) {
        staticFrontShoulder.name -> "00"
        staticFrontHip.name -> "01"
        staticFrontKnee.name -> "02"
        staticFrontAnkle.name -> "03"
        staticFrontSpine.name -> "04"
        staticFrontLeftLeg.name -> "05"
        staticFrontRightLeg.name -> "06"
        staticLeftNeck.name -> "00"
        staticLeftSpine.name -> "01"
        staticLeftKnee.name -> "02"
        staticRightNeck.name -> "00"
        staticRightSpine.name -> "01"
        staticRightKnee.name -> "02"
        else -> {""}
    }
}

/**
 * Codes follow declaration order, so SPINE_BENT_TO_LEFT gives SPINE_02.
 */
val spineMeasureToString: (SpineMeasure) -> String = {
    "SPINE_" + when(it) {
        TRUNK_BENT_TO_FORWARD -> "00"
        TRUNK_BENT_TO_BACKWARD -> "01"
        SPINE_BENT_TO_LEFT -> "02"
        SPINE_BENT_TO_RIGHT -> "03"
    }
}

val kneeMeasureToString: (KneeMeasure) -> String = {
    "KNEE_" + when(it) {
        LEFT_KNEE_BENT -> "00"
        LEFT_KNEE_LOOSE -> "01"
        RIGHT_KNEE_BENT -> "02"
        RIGHT_KNEE_LOOSE -> "03"
    }
}

val elbowMeasureToString: (ElbowMeasure) -> String = {
    "ELBOW_" + when(it) {
        LEFT_ELBOW_BENT -> "00"
        LEFT_ELBOW_LOOSE -> "01"
        RIGHT_ELBOW_BENT -> "02"
        RIGHT_ELBOW_LOOSE -> "03"
    }
}

/**
 * Six movements give codes SHOULDER_00 to SHOULDER_05, with the two lateral raises first.
 */
val shoulderMeasureToString: (ShoulderMeasure) -> String = {
    "SHOULDER_" + when(it) {
        LEFT_SIDE_LATERAL -> "00"
        RIGHT_SIDE_LATERAL -> "01"
        LEFT_ARM_BENT -> "02"
        LEFT_ARM_LOOSE -> "03"
        RIGHT_ARM_BENT -> "04"
        RIGHT_ARM_LOOSE -> "05"
    }
}

val neckMeasureToString: (NeckMeasure) -> String = {
    "NECK_" + when(it) {
        BENT_NECK_TO_LEFT -> "00"
        BENT_NECK_TO_RIGHT -> "01"
    }
}

/**
 * The prefix is HIP_, so BENT_RIGHT_HIP gives HIP_02.
 */
val hipJointMeasureString: (HipJointMeasure) -> String = {
    "HIP_" + when(it) {
        BENT_LEFT_HIP -> "00"
        LOOSE_LEFT_HIP -> "01"
        BENT_RIGHT_HIP -> "02"
        LOOSE_RIGHT_HIP -> "03"
    }
}
