package com.common.text.strings

/** String decoder that this tree does not hold: every literal passed to it is empty, and it passes its input through unchanged. */
object StringTable {
    @JvmStatic fun get(value: Any?): String = value?.toString() ?: ""
    @JvmStatic fun decode(value: Any?): String = value?.toString() ?: ""
}
