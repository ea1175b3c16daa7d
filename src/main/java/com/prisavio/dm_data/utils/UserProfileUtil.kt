/*
 * Holds one process-wide set of nullable profile fields in a singleton and formats them into a
 * multi-line log string, where any field not yet assigned prints as null through the string
 * templates.
 */
package com.prisavio.dm_data.utils

object UserProfileUtil {
    var mode: Boolean? = null
    var expState: Int? = null
    var id: Int? = null
    var email: String? = null
    var age: Int? = null
    var gender: Int? = null
    var height: Int? = null
    var weight: Int? = null
    var sys: Int? = null
    var dia: Int? = null

    fun getProfileLog(): String {
        return "expState = $expState" +
                "$id" +
                "\nage = $age" +
                "\ngender =  $gender" +
                "\nheight =  $height" +
                "$weight\n" +
                "sys = $sys" +
                "\ndia = $dia"
    }
}
