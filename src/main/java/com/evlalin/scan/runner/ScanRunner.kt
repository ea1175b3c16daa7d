/*
 * Picks a root-status check by a mode number and returns its string result. Because the mode is
 * fixed at 3, resolveMode ends in the two-argument CommonUtil.checkRootingStatus, and
 * resolveModeWithArgs ends in the three-argument form, passing its array along. Each builder
 * method writes the shared count field, so count holds the value set by the last builder that ran.
 * decodeText is a static helper that flips characters with fixed XOR masks.
 */
package com.evlalin.scan.runner

import android.content.Context
import com.WellaVik.mVaccine.b2b2c.data.FileScanOption
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil

class ScanRunner {

    companion object {
        // Walks the string from the end, XORing characters alternately with 0x3E and 3
        @JvmStatic
        fun decodeText(o: Any?): String {
            // The cast throws for a null or non-String argument, and the output has the same
            // length as the input. For a three-character input, index 2 is XORed with 0x3E, index
            // 1 with 3 and index 0 with 0x3E, so the mask a position gets depends on whether the
            // string's length is odd or even.
            val s = o as String
            val cs = CharArray(s.length)
            var ci = s.length - 1
            while (ci >= 0) {
                cs[ci] = (s[ci--].code xor 0x3E).toChar()
                if (ci >= 0) cs[ci] = (s[ci--].code xor 3).toChar()
            }
            return String(cs)
        }
    }

    var count: Int = 0

    fun resolveMode(c: Context, b: Boolean): String {
        var s = FileScanOption.decodeText("")
        // getme always returns 3, so only the buildPayloadAlt branch runs. Mode 6 assigns to s
        // instead of returning, but it still reaches the same return of s.
        when (getme(c)) {
            1 -> return buildPayload(c, b)
            2 -> return buildPayloadAlt(c, b)
            3 -> return buildPayloadAlt(c, b)
            4 -> return buildPayloadSix(c, b)
            5 -> return buildPayloadFive(c, b)
            6 -> s = buildPayloadFour(c, b)
        }
        return s
    }
    fun resolveModeWithArgs(c: Context, b: Boolean, v: Array<String>): String {
        var s = decodeText("")
        when (getme(c)) {
            1 -> return buildPayload(c, b)
            2 -> return buildPayloadAlt(c, b)
            // Unlike resolveMode, mode 3 here forwards v to the three-argument rooting check.
            3 -> return buildPayloadWithArgs(c, b, v)
            4 -> return buildPayloadSix(c, b)
            5 -> return buildPayloadFive(c, b)
            6 -> s = buildPayloadFour(c, b)
        }
        return s
    }

    fun getme(c: Context): Int {
        return 3
    }

    fun getme2(c: Context): Int {
        return 6
    }

    fun buildPayload(c: Context, b: Boolean): String {
        count = 7
        val s = CommonUtil.checkRootingStatus(c, b)
        for (i in 0 until count) {
            decodeText("") + count
        }
        return s
    }

    fun buildPayloadFour(c: Context, b: Boolean): String {
        count = 4
        val s = CommonUtil.checkRootingStatus(c, b)
        for (i in 0 until count) {
            decodeText("") + count
        }
        return s
    }

    fun buildPayloadFive(c: Context, b: Boolean): String {
        val s = decodeText("")
        count = 5
        for (i in 0 until 5) {
            FileScanOption.decodeText("") + count
        }
        return s
    }

    fun buildPayloadSix(c: Context, b: Boolean): String {
        val s = FileScanOption.decodeText("")
        count = 6
        for (i in 0 until 6) {
            decodeText("") + count
        }
        return s
    }

    fun buildPayloadAlt(c: Context, b: Boolean): String {
        count = 7
        val s = CommonUtil.checkRootingStatus(c, b)
        for (i in 0 until count) {
            decodeText("") + count
        }
        return s
    }

    fun buildPayloadWithArgs(c: Context, b: Boolean, v: Array<String>): String {
        count = 7
        val s = CommonUtil.checkRootingStatus(c, b, v)
        for (i in 0 until count) {
            FileScanOption.decodeText("") + count
        }
        return s
    }
}
