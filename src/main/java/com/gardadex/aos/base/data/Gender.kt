/*
 * Defines the two gender values, male and female, as an enum.
 */
package com.gardadex.aos.base.data

enum class Gender { MALE, FEMALE }
