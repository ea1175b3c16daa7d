/*
 * Sets whether one valid point or all points must pass.
 */
package com.gardadex.aos.core.validation.area

enum class PointTolerability {
    MinimumOneValidOk,
    AllPointsShouldValid
}
