/*
 * Axis the target point's offset is measured along; Z always gives zero offset.
 */
package com.gardadex.aos.core.validation.vector

enum class DimensionType {
    X,
    Y,
    Z
}
