/*
 * Lets a test produce its wrapped form, with the wrapped test type hidden by a star projection.
 */
package com.gardadex.aos.base.data

interface ROMWrapperTransformable {
    val toWrapper: ROMWrappedMeasurable<*>
}
