package com.dalleria.mvaccine.crypto

/** String decoder that this tree does not hold: every literal passed to it is empty, and it passes its input through unchanged. */
object QueryTextDecoder {
    @JvmStatic fun decode(value: Any?): String = value?.toString() ?: ""
}
