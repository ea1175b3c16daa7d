/*
 * Immutable bundle of a user's gender, age, weight and height wrappers.
 */
package com.prisavio.dm_data.data.user

data class UserInfo(
    val gender: Gender,
    val age: Age,
    val weight: Weight,
    val height: Height
)
