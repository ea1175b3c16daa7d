/*
 * Hands out one MVaccineDBHelper per process, built lazily on the application context.
 * Double-checked locking ensures concurrent first calls create only one.
 */
package com.WellaVik.mVaccine.util

import android.content.Context

/** The process-wide MVaccineDBHelper. */
object DBManager {
    private const val DATABASE_NAME = "mvaccine.db"

    @Volatile
    private var instance: MVaccineDBHelper? = null

    @JvmStatic
    fun getInstance(context: Context): MVaccineDBHelper =
        instance ?: synchronized(this) {
            instance ?: MVaccineDBHelper(context.applicationContext, DATABASE_NAME, null, 1).also { instance = it }
        }
}
