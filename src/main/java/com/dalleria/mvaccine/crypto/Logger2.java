/*
 * Package-private relay that lets the crypto classes log through com.solrelia.smartmedic.Logger2.
 * Each method hands its varargs array unchanged to the method of the same name there.
 */
package com.dalleria.mvaccine.crypto;

/** The crypto package's log: writes through the kits' log, com.solrelia.smartmedic.Logger2. */
final class Logger2 {
    private Logger2() {
    }

    static void log(Object... parts) {
        com.solrelia.smartmedic.Logger2.log(parts);
    }

    static void debug(Object... parts) {
        com.solrelia.smartmedic.Logger2.debug(parts);
    }

    static void error(Object... parts) {
        com.solrelia.smartmedic.Logger2.error(parts);
    }

    static void logError(Object... parts) {
        com.solrelia.smartmedic.Logger2.logError(parts);
    }

    static void logMessage(Object... parts) {
        com.solrelia.smartmedic.Logger2.logMessage(parts);
    }
}
