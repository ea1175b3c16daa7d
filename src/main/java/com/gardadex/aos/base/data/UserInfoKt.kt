/*
 * Maps Gender to a one-letter code; as an extension property it does not replace toString().
 */
@file:JvmName("UserInfoKt")

package com.gardadex.aos.base.data

val Gender.toString: String get() {
    return when(this) {
        Gender.MALE -> "M"
        Gender.FEMALE -> "F"
    }
}
