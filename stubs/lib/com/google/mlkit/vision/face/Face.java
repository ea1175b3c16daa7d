/* Stand-in for ML Kit's Face (ML Kit is not served): a bounding box and its contours. */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import java.util.List;

public class Face {
    private final Rect boundingBox;
    private final List<FaceContour> allContours;

    Face(Rect boundingBox, List<FaceContour> allContours) {
        this.boundingBox = boundingBox;
        this.allContours = allContours;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public List<FaceContour> getAllContours() {
        return allContours;
    }
}
