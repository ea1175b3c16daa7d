/*
 * Declares what a store for detected apps and for the installed-app list must offer. Every row
 * crosses it as a map from column name to string value, so callers never see the storage. Both
 * renewal methods take a PackageManager and a list and return a list, and execSQL hands raw SQL to
 * the store.
 */
package com.WellaVik.mVaccine.store

import android.content.pm.PackageManager

/** The kit's store of detected apps (V list, malware list) and of the installed-app list. */
interface VaccineDataStore {
    fun checkVList(name: String): Boolean
    fun checkAppList(pkgName: String): Boolean
    fun execSQL(sql: String)
    fun deleteVList()
    fun renewalVList(pm: PackageManager, vList: ArrayList<MutableMap<String, String>>): ArrayList<MutableMap<String, String>>
    fun getAppList(): ArrayList<MutableMap<String, String>>
    fun deleteAppList(pkgName: String)
    fun deleteAppList()
    fun createAppListTable()
    fun renewalAppList(pm: PackageManager, appList: ArrayList<MutableMap<String, String>>): ArrayList<MutableMap<String, String>>
    fun insertAppList(pkgName: String, appName: String, versionCode: String, size: String)
    fun deleteVList(virusKind: String)
    fun insertVList(appName: String, virusKind: String, vPathHash: String, pkgName: String)
    fun getVList(): ArrayList<MutableMap<String, String>>
    fun getVListWithLimit(minCount: Int): ArrayList<MutableMap<String, String>>
    fun getAppList(pkgName: String): MutableMap<String, String>
    fun getMalwareListWithLimit(count: Int): ArrayList<MutableMap<String, String>>
    fun getMalwareList(): ArrayList<MutableMap<String, String>>
    /**
     * The package name may be null here; how a null is treated is left to each implementation.
     */
    fun deleteVirusByPkgname(pkgname: String?)
}
