package com.solrelia.smartmedic

/** The scan screens' log under another name: writes through Logger2. */
object LogUtil {
    @JvmStatic fun log(vararg parts: Any?) = Logger2.log(*parts)
    @JvmStatic fun info(vararg parts: Any?) = Logger2.info(*parts)
    @JvmStatic fun error(vararg parts: Any?) = Logger2.error(*parts)
}
