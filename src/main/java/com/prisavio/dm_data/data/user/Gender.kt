/*
 * Two genders with an integer code: MALE gives 0 and FEMALE gives 1.
 */
package com.prisavio.dm_data.data.user

enum class Gender {
    MALE,
    FEMALE;
    fun asInt() = if (this == MALE) 0 else 1
}
