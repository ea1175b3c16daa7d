/*
 * Copies an ML Kit face's bounding box and contours into plain fields when constructed.
 */
package com.prisavio.dm_data.struct

import android.graphics.Rect
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour

data class FaceStruct(private val face: Face) {
    val boundingBox: Rect = face.boundingBox
    val allContours: List<FaceContour> = face.allContours
}
