/*
 * Keeps two sets of records in a local SQLite store and serves them through VaccineDataStore: the
 * V-list and malware-list methods use one set, and the app-list methods use the other. Most
 * methods open writableDatabase, run one statement or query whose text comes from decode, and
 * close the database through use when the block ends. Exceptions are logged through Logger2 and
 * swallowed, so callers get false, whatever rows were collected before the failure, or nothing.
 * Query rows become lists of string maps. renewalVList and renewalAppList check those maps against
 * PackageManager and drop every entry whose package lookup fails, both from the store and from the
 * list.
 */
package com.WellaVik.mVaccine.util

import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.WellaVik.mVaccine.store.VaccineDataStore
import com.dalleria.mvaccine.crypto.SecondaryStringDecoder.decode
import com.solrelia.smartmedic.Logger2

/**
 * The constructor arguments go to SQLiteOpenHelper unchanged. Because onCreate and onUpgrade are
 * empty, the version number here causes no schema work.
 */
class MVaccineDBHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version), VaccineDataStore {

    /**
     * Walks every row of the result and compares column 2 with name. It returns true at the first
     * match, and false when no row matches, the result is empty or anything throws. Returning from
     * inside the nested use blocks still closes the cursor and then the database.
     */
    override fun checkVList(name: String): Boolean {
        val db = writableDatabase
        return try {
            db.use {
                it.rawQuery(decode(""), null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            // The match is exact and case-sensitive, whereas deleteVirusByPkgname
                            // compares column 2 ignoring case.
                            if (name == rs.getString(2) ||
                                rs.getString(2) == name
                            ) return true
                            rs.moveToNext()
                        }
                    }
                }
            }
            false
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
            false
        }
    }

    /**
     * Follows the same scan as checkVList, but over its own query and on column 0, so a true
     * result means some row's first column equals pkgName exactly.
     */
    override fun checkAppList(pkgName: String): Boolean {
        val db = writableDatabase
        return try {
            db.use {
                it.rawQuery(decode(""), null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            if (pkgName == rs.getString(0) ||
                                rs.getString(0) == pkgName
                            ) return true
                            rs.moveToNext()
                        }
                    }
                }
            }
            false
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
            false
        }
    }

    /**
     * Runs the caller's SQL text as given. A failure is logged and not rethrown, so the caller
     * cannot tell whether the statement took effect.
     */
    override fun execSQL(sql: String) {
        val db = writableDatabase
        try {
            db.use {
                it.execSQL(sql)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * This overload runs one fixed decoded statement and takes no argument. The overload taking
     * virusKind builds its statement from that value instead.
     */
    override fun deleteVList() {
        val db = writableDatabase
        try {
            db.use {
                it.execSQL(decode(""))
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * Changes and returns the same list it was given. Entries whose name value is missing or empty
     * are kept without any package check. For the rest, a failed lookup removes both the stored
     * rows and the list entry. For example, with three entries where those at indexes 2 and 0 are
     * no longer installed, index 2 goes first, index 1 stays, and index 0 goes, leaving one entry.
     */
    override fun renewalVList(
        pm: PackageManager,
        vList: ArrayList<MutableMap<String, String>>
    ): ArrayList<MutableMap<String, String>> {
        Logger2.debug(TAG, decode(""))
        // walk backwards so removing an entry does not shift the ones still to be checked
        for (index in vList.indices.reversed()) {
            val pkgName = vList[index][decode("")] ?: ""
            val name = vList[index][decode("")] ?: ""
            if (name != "") {
                Logger2.debug(TAG, decode("") + pkgName)
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed. Throwing here on a null result sends that case into the same
                    // catch block.
                    if (pm.getPackageInfo(pkgName, 0) == null) throw Exception()
                } catch (e: Exception) {
                    // Deletion uses the value under a separate decoded key, not pkgName. If that
                    // key is absent, only the list entry is removed and the store is left as it
                    // was.
                    vList[index][decode("")]?.let { deleteVList(it) }
                    vList.removeAt(index)
                }
            }
        }
        return vList
    }

    /**
     * Copies columns 0 through 4 of each row into a new map under decoded keys and keeps the rows
     * in cursor order. If an exception occurs partway through, the rows already added stay in the
     * returned list.
     */
    override fun getAppList(): ArrayList<MutableMap<String, String>> {
        Logger2.debug(TAG, decode(""))
        val appList = ArrayList<MutableMap<String, String>>()
        val db = writableDatabase
        try {
            db.use {
                it.rawQuery(decode(""), null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            // A fresh map for each row keeps the entries in the returned list
                            // independent of one another.
                            val out = HashMap<String, String>()
                            out[decode("")] = rs.getString(0)
                            out[decode("")] = rs.getString(1)
                            out[decode("")] = rs.getString(2)
                            out[decode("")] = rs.getString(3)
                            out[decode("")] = rs.getString(4)

                            Logger2.debug(
                                TAG,
                                decode("") +
                                        out[decode("")] +
                                        decode("") +
                                        out[decode("")] +
                                        decode("") +
                                        out[decode("")] +
                                        decode("") +
                                        out[decode("")]
                            )

                            appList.add(out)
                            rs.moveToNext()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
        // Logged after the try block, so the count is reported even when the query failed.
        Logger2.debug(TAG, decode("") + appList.size)
        return appList
    }

    /**
     * pkgName is appended directly to the decoded statement prefix, and ';' ends the statement, so
     * the text of pkgName becomes part of the SQL.
     */
    override fun deleteAppList(pkgName: String) {
        val db = writableDatabase
        try {
            db.use {
                it.execSQL(decode("") + pkgName + ';')
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * This overload takes no package name and runs a single fixed decoded statement.
     */
    override fun deleteAppList() {
        val db = writableDatabase
        try {
            db.use {
                it.execSQL(decode(""))
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * Runs one fixed decoded statement. onCreate is empty, so nothing else in this class runs
     * statements when the database file is first created.
     */
    override fun createAppListTable() {
        Logger2.debug(TAG, decode(""))
        val db = writableDatabase
        try {
            db.use {
                it.execSQL(decode(""))
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * Loops over a copy so that removing from appList during the loop cannot throw
     * ConcurrentModificationException. Unlike renewalVList, every entry is looked up, including
     * entries with an empty package name.
     */
    override fun renewalAppList(
        pm: PackageManager,
        appList: ArrayList<MutableMap<String, String>>
    ): ArrayList<MutableMap<String, String>> {
        Logger2.debug(TAG, decode(""))
        for (item in ArrayList(appList)) {
            val pkgName = item[decode("")] ?: ""
            Logger2.debug(TAG, decode("") + pkgName)
            try {
                if (pm.getPackageInfo(pkgName, 0) == null) throw Exception()
            } catch (e: Exception) {
                item[decode("")]?.let { deleteAppList(it) }
                // remove deletes the first element equal to item. Maps compare by content, so when
                // two entries are equal, each failing iteration removes one of them.
                appList.remove(item)
            }
        }
        return appList
    }

    /**
     * The four values are placed between five decoded fragments. The same values are logged first,
     * so the log shows the input even if the statement then fails.
     */
    override fun insertAppList(pkgName: String, appName: String, versionCode: String, size: String) {
        Logger2.debug(
            TAG,
            decode("") +
                    pkgName +
                    decode("") +
                    appName +
                    decode("") +
                    versionCode +
                    decode("") +
                    size
        )
        val db = writableDatabase
        try {
            db.use {
                it.execSQL(
                    decode("") +
                            pkgName +
                            decode("") +
                            appName +
                            decode("") +
                            versionCode +
                            decode("") +
                            size +
                            decode("")
                )
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * Uses the same concatenation pattern as deleteAppList(pkgName). The virusKind text is placed
     * inside the statement, followed by ';'.
     */
    override fun deleteVList(virusKind: String) {
        val db = writableDatabase
        try {
            db.use {
                it.execSQL(decode("") + virusKind + ';')
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * type starts at 0. It becomes 1 when the first marker is found, with the path left as it is,
     * or 2 when only the second marker is found, with that marker removed. The first check wins,
     * so a hash containing both markers gets type 1 and keeps the second marker. A third marker is
     * then removed in all cases.
     */
    override fun insertVList(
        appName: String,
        virusKind: String,
        vPathHash: String,
        pkgName: String
    ) {
        var path = vPathHash
        var type = 0

        if (vPathHash.contains(decode(""))) {
            type = 1
        } else if (vPathHash.contains(decode(""))) {
            path = vPathHash.replace(decode(""), "")
            type = 2
        }

        // replace removes every occurrence, so the contains check only avoids building a new
        // string when nothing matches.
        if (path.contains(decode(""))) {
            path = path.replace(decode(""), "")
        }

        val db = writableDatabase
        try {
            db.use {
                // The Int type value is turned into its decimal text by string concatenation
                // before the statement runs.
                it.execSQL(
                    decode("") +
                            appName +
                            decode("") +
                            virusKind +
                            decode("") +
                            path +
                            decode("") +
                            pkgName +
                            decode("") +
                            type +
                            decode("")
                )
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
    }

    /**
     * Reads six columns (0 through 5) per row, one more than getVListWithLimit reads. The result
     * therefore carries an extra decoded key in each map.
     */
    override fun getVList(): ArrayList<MutableMap<String, String>> {
        Logger2.debug(TAG, decode(""))
        val virusList = ArrayList<MutableMap<String, String>>()
        val db = writableDatabase
        try {
            db.use {
                it.rawQuery(decode(""), null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            val out = HashMap<String, String>()
                            out[decode("")] = rs.getString(0)
                            out[decode("")] = rs.getString(1)
                            out[decode("")] = rs.getString(2)
                            out[decode("")] = rs.getString(3)
                            out[decode("")] = rs.getString(4)
                            out[decode("")] = rs.getString(5)

                            Logger2.debug(
                                TAG,
                                decode("") +
                                        out[decode("")] +
                                        decode("") +
                                        out[decode("")]
                            )
                            virusList.add(out)
                            rs.moveToNext()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
        Logger2.debug(TAG, decode("") + virusList.size)
        return virusList
    }

    /**
     * minCount is appended to the query text followed by ';'. As an Int, it can only add digits
     * and possibly a minus sign.
     */
    override fun getVListWithLimit(minCount: Int): ArrayList<MutableMap<String, String>> {
        Logger2.debug(TAG, decode(""))
        val virusList = ArrayList<MutableMap<String, String>>()

        val query = decode("") +
                minCount +
                ';'

        val db = writableDatabase
        try {
            db.use {
                // Rows are copied exactly as in getAppList: columns 0 through 4 go into a new map
                // per row, and rows gathered before any failure are kept.
                it.rawQuery(query, null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            val out = HashMap<String, String>()
                            out[decode("")] = rs.getString(0)
                            out[decode("")] = rs.getString(1)
                            out[decode("")] = rs.getString(2)
                            out[decode("")] = rs.getString(3)
                            out[decode("")] = rs.getString(4)

                            Logger2.debug(
                                TAG,
                                decode("") +
                                        out[decode("")] +
                                        decode("") +
                                        out[decode("")]
                            )
                            virusList.add(out)
                            rs.moveToNext()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
        Logger2.debug(TAG, decode("") + virusList.size)
        return virusList
    }

    /**
     * Unlike the other queries, pkgName is bound through the selection arguments instead of being
     * concatenated. Only the first row is read, and the result is an empty map when nothing
     * matches or the query fails.
     */
    override fun getAppList(pkgName: String): MutableMap<String, String> {
        Logger2.debug(TAG, decode(""))
        // LinkedHashMap keeps the keys in the order they are set below, which matches the column
        // order 0 through 4.
        val appInfo = LinkedHashMap<String, String>()
        val db = writableDatabase
        try {
            db.use {
                it.rawQuery(
                    decode(""),
                    arrayOf(pkgName)
                ).use { rs ->
                    if (rs.count != 0) {
                        rs.moveToFirst()
                        appInfo[decode("")] = rs.getString(0)
                        appInfo[decode("")] = rs.getString(1)
                        appInfo[decode("")] = rs.getString(2)
                        appInfo[decode("")] = rs.getString(3)
                        appInfo[decode("")] = rs.getString(4)

                        Logger2.debug(
                            TAG,
                            decode("") +
                                    appInfo[decode("")] +
                                    decode("") +
                                    appInfo[decode("")] +
                                    decode("") +
                                    appInfo[decode("")] +
                                    decode("") +
                                    appInfo[decode("")]
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
        Logger2.debug(TAG, decode("") + appInfo.size)
        return appInfo
    }

    /**
     * Has the same shape as getVListWithLimit: count is appended to the decoded query prefix, and
     * five columns are copied per row.
     */
    override fun getMalwareListWithLimit(count: Int): ArrayList<MutableMap<String, String>> {
        Logger2.debug(TAG, decode(""))
        val malwareList = ArrayList<MutableMap<String, String>>()

        val query = decode("") +
                count +
                ';'

        val db = writableDatabase
        try {
            db.use {
                it.rawQuery(query, null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            val out = HashMap<String, String>()
                            out[decode("")] = rs.getString(0)
                            out[decode("")] = rs.getString(1)
                            out[decode("")] = rs.getString(2)
                            out[decode("")] = rs.getString(3)
                            out[decode("")] = rs.getString(4)

                            Logger2.debug(
                                TAG,
                                decode("") +
                                        out[decode("")] +
                                        decode("") +
                                        out[decode("")]
                            )
                            malwareList.add(out)
                            rs.moveToNext()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
        Logger2.debug(TAG, decode("") + malwareList.size)
        return malwareList
    }

    /**
     * Has the same shape as getVList, copying six columns per row and logging the final count even
     * after a failure.
     */
    override fun getMalwareList(): ArrayList<MutableMap<String, String>> {
        Logger2.debug(TAG, decode(""))
        val malwareList = ArrayList<MutableMap<String, String>>()
        val db = writableDatabase
        try {
            db.use {
                it.rawQuery(decode(""), null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            val out = HashMap<String, String>()
                            out[decode("")] = rs.getString(0)
                            out[decode("")] = rs.getString(1)
                            out[decode("")] = rs.getString(2)
                            out[decode("")] = rs.getString(3)
                            out[decode("")] = rs.getString(4)
                            out[decode("")] = rs.getString(5)

                            Logger2.debug(
                                TAG,
                                decode("") +
                                        out[decode("")] +
                                        decode("") +
                                        out[decode("")]
                            )
                            malwareList.add(out)
                            rs.moveToNext()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        }
        Logger2.debug(TAG, decode("") + malwareList.size)
        return malwareList
    }

    /**
     * Finds the first row whose column 2 equals pkgname ignoring case, then deletes by that row's
     * column 0. A null pkgname matches no row whose column 2 is non-null.
     */
    override fun deleteVirusByPkgname(pkgname: String?) {
        // The deletion below happens only if delVName no longer equals, ignoring case, the decoded
        // value it is compared with.
        var delVName = decode("")
        val db = writableDatabase
        try {
            db.use {
                it.rawQuery(decode(""), null).use { rs ->
                    if (rs.moveToFirst()) {
                        while (!rs.isAfterLast) {
                            if (rs.getString(2).equals(pkgname, true)) {
                                delVName = rs.getString(0)
                                // break stops the scan at the first match, and use closes the
                                // cursor right after.
                                break
                            } else {
                                rs.moveToNext()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error(TAG, decode("") + e.message)
        } finally {
            // This runs after use has closed the database, so deleteVList opens writableDatabase
            // again for its own statement. It also runs after a logged query failure.
            if (!delVName.equals(decode(""), true)) {
                deleteVList(delVName)
            }
        }
    }

    /**
     * Nothing is migrated here, so raising the version passed to the constructor leaves the stored
     * rows and tables as they were.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // no-op
    }

    /**
     * No tables are created here, so a fresh database gets its tables only from statements run
     * through the other methods.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // no-op
    }

    companion object {
        private val TAG = ""
    }
}
