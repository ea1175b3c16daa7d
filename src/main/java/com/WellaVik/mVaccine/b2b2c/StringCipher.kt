package com.WellaVik.mVaccine.b2b2c

/** String decoder that this tree does not hold: every literal passed to it is empty, and it passes its input through unchanged. */
object StringCipher {
    @JvmStatic fun decode(value: Any?): String = value?.toString() ?: ""
    @JvmStatic fun decrypt(value: Any?): String = value?.toString() ?: ""
}
