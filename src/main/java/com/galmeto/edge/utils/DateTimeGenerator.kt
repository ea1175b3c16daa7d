/*
 * Gives the current time as UTC text and the device's default time zone id.
 */
package com.galmeto.edge.utils

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone

/**
 * Object class that provides the current UTC date/time and the device time zone.
 */
internal object DateTimeGenerator {

    /**
     * Converts the local current time to UTC, then formats it with Constants.timeDateFormat.
     */
    fun getCurrentDataTime(): String =
        LocalDateTime.now().atZone(ZoneOffset.systemDefault())
            .withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
            .format(DateTimeFormatter.ofPattern(Constants.timeDateFormat))

    /**
     * Returns null when the id is empty or reading it throws.
     */
    fun getDeviceTimeZone(): String? = try {
        val currentTimeZone: String? = TimeZone.getDefault().id
        if (currentTimeZone.isNullOrEmpty()) null else currentTimeZone
    } catch (e: Exception) {
        null
    }
}
