/*
 * Two enum constants naming a gender, with no other state.
 */
package com.galmeto.edge.ml.model

enum class Gender {
    MALE,
    FEMALE
}
