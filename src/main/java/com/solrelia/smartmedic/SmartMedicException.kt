package com.solrelia.smartmedic

/** A failure of the engine while it scans. */
class SmartMedicException(message: String?) : Exception(message)
