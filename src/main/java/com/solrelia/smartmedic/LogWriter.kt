package com.solrelia.smartmedic

/** The scan kit's log under another name: writes through Logger2. */
object LogWriter {
    @JvmStatic fun log(vararg parts: Any?) = Logger2.log(*parts)
    @JvmStatic fun write(vararg parts: Any?) = Logger2.log(*parts)
    @JvmStatic fun logInfo(vararg parts: Any?) = Logger2.logInfo(*parts)
    @JvmStatic fun logError(vararg parts: Any?) = Logger2.logError(*parts)
}
