/*
 * Relations a length model can require between its measured ratio and a constant.
 */
package com.gardadex.aos.core.validation.vector

enum class CompareType {
    GREATER_THAN,
    GREATER_OR_EQUAL_THAN,
    EQUAL,
    LESS_THAN,
    LESS_OR_EQUAL_THAN
}
