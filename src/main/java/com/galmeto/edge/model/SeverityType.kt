/*
 * Severity levels, each paired with a display-case text value.
 */
package com.galmeto.edge.model

enum class SeverityType (val value: String) {
    UNLIKELY("Unlikely"),
    LOW("Low"),
    MEDIUM("Medium"),
    HIGH("High"),
}
