/*
 * Lets a static test produce its wrapped form, with the test type hidden by a star projection.
 */
package com.gardadex.aos.base.data

interface StaticWrapperTransformable {
    val toWrapper: StaticWrappedMeasurable<*>
}
