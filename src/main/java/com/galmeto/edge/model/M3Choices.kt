/*
 * Wraps a list of integer choices in a single value type.
 */
package com.galmeto.edge.model

data class M3Choices(val choices: List<Int>)
