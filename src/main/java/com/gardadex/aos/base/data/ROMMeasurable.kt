/*
 * Marks range-of-motion tests, re-declaring Measurable's exercise name and type label unchanged.
 */
package com.gardadex.aos.base.data

interface ROMMeasurable: Measurable {
    override val exerciseName: String
    override val typeName: String
}
