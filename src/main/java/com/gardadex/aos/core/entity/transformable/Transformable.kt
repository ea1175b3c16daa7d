/*
 * Converts a normalized body group at a given size into a caller-chosen result type.
 */
package com.gardadex.aos.core.entity.transformable

import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup

interface Transformable<ResultType> {
    fun transform(normalizedBody: BodyGroup, size: SizeF): ResultType
}
