package com.solrelia.smartmedic

/** The banner and install tasks' log under another name: writes through Logger2. */
object VLog {
    @JvmStatic fun log(vararg parts: Any?) = Logger2.log(*parts)
    @JvmStatic fun d(vararg parts: Any?) = Logger2.d(*parts)
}
