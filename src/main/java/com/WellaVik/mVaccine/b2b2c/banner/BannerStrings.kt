package com.WellaVik.mVaccine.b2b2c.banner

/** String decoder that this tree does not hold: every literal passed to it is empty, and it passes its input through unchanged. */
object BannerStrings {
    @JvmStatic fun get(value: Any?): String = value?.toString() ?: ""
}
