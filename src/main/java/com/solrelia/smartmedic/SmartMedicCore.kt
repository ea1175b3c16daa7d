package com.solrelia.smartmedic

/** The engine client that SmartMedic.getCore hands out (AntiMalwareScanner). */
interface SmartMedicCore {
    fun stop()
}
