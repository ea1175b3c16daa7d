package com.solrelia.smartmedic.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

internal object AppDatabase {
    private const val DB_NAME = "/smartmedic.db"

    fun open(context: Context): SQLiteDatabase = SQLiteDatabase.openDatabase(
        File(context.filesDir.absolutePath + DB_NAME).absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
}
