package com.solrelia.smartmedic

/** The report task's log under another name: writes through Logger2. */
object Logger {
    @JvmStatic fun debug(vararg parts: Any?) = Logger2.debug(*parts)
    @JvmStatic fun error(vararg parts: Any?) = Logger2.error(*parts)
}
