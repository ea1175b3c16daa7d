/*
 * Holds pattern-update and network-check settings for a file scan, with a chainable Builder. The
 * companion exposes several static names that all route to one XOR routine. That routine uses keys
 * 24 and 97, so it gives different output than CheckRemoteOption.decode for the same non-empty
 * input.
 */
package com.WellaVik.mVaccine.b2b2c.data

class FileScanOption(
    var updatePattern: Boolean = true,
    var updateUrl: String? = null,
    var checkNetwork: Boolean = true
) {
    class Builder{
        private var updatePattern = true
        /**
         * This defaults to an empty string, not null, so a built option carries an empty updateUrl
         * unless setUpdateUrl is called.
         */
        private var updateUrl = ""
        private var checkNetwork = true

        fun setUpdatePattern(updatePattern: Boolean): Builder{
            this.updatePattern = updatePattern
            return this
        }

        fun setUpdateUrl(updateUrl: String): Builder{
            this.updateUrl = updateUrl
            return this
        }

        fun setCheckNetwork(checkNetwork: Boolean): Builder{
            this.checkNetwork = checkNetwork
            return this
        }

        /**
         * The option starts from the constructor defaults, and then every field is overwritten
         * with the Builder's values.
         */
        fun build(): FileScanOption{
            val option = FileScanOption()
            option.updatePattern = updatePattern
            option.updateUrl = updateUrl
            option.checkNetwork = checkNetwork
            return option
        }
    }

    companion object {
        /**
         * The get, decrypt and decodeText functions are identical aliases of decode.
         */
        @JvmStatic
        fun get(value: Any): String = decode(value)

        @JvmStatic
        fun decrypt(value: Any): String = decode(value)

        @JvmStatic
        fun decodeText(value: Any): String = decode(value)

        // Decodes a string by XOR-ing its characters from the end with two alternating keys.
        @JvmStatic
        fun decode(encoded: Any): String {
            val text = encoded as String
            val length = text.length
            val chars = CharArray(length)
            var index = length - 1
            // XOR is its own inverse, so running decode on its own output restores the input.
            while (index >= 0) {
                chars[index] = (text[index].code xor 24).toChar()
                val next = index - 1
                if (next < 0) {
                    break
                }
                index -= 2
                chars[next] = (text[next].code xor 97).toChar()
            }
            return String(chars)
        }
    }
}
