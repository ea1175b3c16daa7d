package com.dalleria.mvaccine.crypto

/** String decoder that this tree does not hold: every literal passed to it is empty, and it passes its input through unchanged. */
object ab {
    @JvmStatic fun anyValidIdentifierName(value: Any?): String = value?.toString() ?: ""
}
