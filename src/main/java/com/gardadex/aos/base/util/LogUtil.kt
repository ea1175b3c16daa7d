/*
 * Offers a single debug logging call that takes a tag and any value.
 */
package com.gardadex.aos.base.util

object LogUtil {
    fun logd(tag: String, data: Any) {
    }
}
