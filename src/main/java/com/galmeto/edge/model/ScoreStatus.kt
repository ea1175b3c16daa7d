/*
 * Result states; the mapper stores each constant's name as the status.
 */
package com.galmeto.edge.model

enum class ScoreStatus(value: String) {
    PASS("PASS"),
    FAIL("FAIL"),
    NA("NA")
}
