/*
 * Requires an exercise display name and a body-part type name from each implementer.
 */
package com.gardadex.aos.base.data

interface Measurable {
    val exerciseName: String
    val typeName: String
}
