/*
 * A two-level failure severity, parcelable so it can be passed through Android bundles.
 */
package com.gardadex.aos.core.entity.validatable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class FailType : Parcelable {
    CRITICAL, FORGIVABLE;
}
