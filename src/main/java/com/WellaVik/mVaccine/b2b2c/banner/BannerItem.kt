/*
 * Holds one banner's mutable title, url and image, plus a static helper that undoes a two-key XOR
 * over a string.
 */
package com.WellaVik.mVaccine.b2b2c.banner

class BannerItem(var title: String, var url: String, var image: String) {
    companion object {
        // 뒤에서부터 두 글자씩 0x5a, 0x64 와 XOR 하여 복원
        @JvmStatic
        fun decodeString(encoded: Any): String {
            // A non-String argument makes this cast throw ClassCastException.
            val str = encoded as String
            val result = CharArray(str.length)
            var i = str.length - 1
            // For length 3, index 2 gets 0x5a, index 1 gets 0x64, and index 0 gets 0x5a before the
            // break ends the loop.
            while (i >= 0) {
                result[i] = (str[i].code xor 0x5a).toChar()
                val next = i - 1
                if (next < 0) break
                i -= 2
                result[next] = (str[next].code xor 0x64).toChar()
            }
            return String(result)
        }
    }
}
