/*
 * Common supertype for result wrappers that exposes only the result's name.
 */
package com.gardadex.aos.base.data

interface ResultWrapper {
    val name: String
}
