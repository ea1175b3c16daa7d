/*
 * Holds the flags and optional update URL for a remote check as a mutable data class, which can be
 * created from its constructor defaults or through the chainable Builder, whose defaults match the
 * constructor's. The companion adds a static XOR string decoder that Java can call without an
 * instance.
 */
package com.WellaVik.mVaccine.b2b2c.data

data class CheckRemoteOption(
    var useBlackWindow: Boolean = false,
    var asyncCheck: Boolean = true,
    var useCkRmUpdate: Boolean = false,
    var ckRmUpdateUrl: String? = null,
    var internalCheck: Boolean = true,
    var checkPackage: Boolean = true,
    var checkFlagName: Boolean = true
) {

    /**
     * Each setter stores one value and returns the same Builder, so calls chain in any order
     * before build(), and a later call overwrites an earlier one.
     */
    class Builder {
        private var useBlackWindow = false
        private var asyncCheck = true
        private var useCkRmUpdate = false
        private var ckRmUpdateUrl: String? = null
        private var internalCheck = true
        private var checkPackage = true
        private var checkFlagName = true

        fun setUseBlackWindow(useBlackWindow: Boolean): Builder {
            this.useBlackWindow = useBlackWindow
            return this
        }

        fun setAsyncCheck(asyncCheck: Boolean): Builder {
            this.asyncCheck = asyncCheck
            return this
        }

        fun setUseCkRmUpdate(useCkRmUpdate: Boolean): Builder {
            this.useCkRmUpdate = useCkRmUpdate
            return this
        }

        fun setCkRmUpdateUrl(ckRmUpdateUrl: String?): Builder {
            this.ckRmUpdateUrl = ckRmUpdateUrl
            return this
        }

        fun setInternalCheck(internalCheck: Boolean): Builder {
            this.internalCheck = internalCheck
            return this
        }

        fun setCheckPackage(checkPackage: Boolean): Builder {
            this.checkPackage = checkPackage
            return this
        }

        fun setCheckFlagName(checkFlagName: Boolean): Builder {
            this.checkFlagName = checkFlagName
            return this
        }

        /**
         * The values are passed by position, so this order must match the constructor's parameter
         * list; most of them are Booleans, so a swap would still compile.
         */
        fun build(): CheckRemoteOption {
            return CheckRemoteOption(
                useBlackWindow,
                asyncCheck,
                useCkRmUpdate,
                ckRmUpdateUrl,
                internalCheck,
                checkPackage,
                checkFlagName
            )
        }
    }

    companion object {
        // Decodes a string by XOR-ing its characters from the end with two alternating keys.
        @JvmStatic
        fun decode(encoded: Any): String {
            // Any argument that is not a String fails here with a ClassCastException.
            val text = encoded as String
            val length = text.length
            val chars = CharArray(length)
            // The loop works from the last character back: index length-1 uses 0x3c, length-2 uses
            // 0x23, and so on. For length 3, indexes 2 and 0 get 0x3c and index 1 gets 0x23.
            var index = length - 1
            while (index >= 0) {
                chars[index] = (text[index].code xor 0x3c).toChar()
                val next = index - 1
                // This break is reached only for odd lengths, once index 0 has used the first key.
                if (next < 0) {
                    break
                }
                index -= 2
                chars[next] = (text[next].code xor 0x23).toChar()
            }
            return String(chars)
        }
    }

}
