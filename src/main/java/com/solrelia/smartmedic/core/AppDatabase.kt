/*
 * Opens the SQLite file under the app's filesDir in read-write mode, either directly or only after
 * checking that the file exists, and closes cursors and databases while tolerating null.
 */
package com.solrelia.smartmedic.core

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.File

internal object AppDatabase {
    private const val DB_NAME = "/smartmedic.db"

    /**
     * The path is filesDir plus DB_NAME, whose leading slash supplies the separator; this call
     * throws when the file is missing, while openDatabase returns null instead.
     */
    fun open(context: Context): SQLiteDatabase = SQLiteDatabase.openDatabase(
        File(context.filesDir.absolutePath + DB_NAME).absolutePath, null, SQLiteDatabase.OPEN_READWRITE)

    /** The engine's settings database, or null when it is not installed. */
    @JvmStatic
    fun openDatabase(context: Context): SQLiteDatabase? =
        if (File(context.filesDir.absolutePath + DB_NAME).exists()) open(context) else null

    @JvmStatic
    fun closeCursor(cursor: Cursor?) {
        cursor?.close()
    }

    @JvmStatic
    fun closeDatabase(db: SQLiteDatabase?) {
        db?.close()
    }
}
