/*
 * Shows the stored detection list as plain text rows, and returns RESULT_OK when the user goes
 * back.
 */
package com.WellaVik.mVaccine.b2b2c.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.WellaVik.mVaccine.util.DBManager

/** Lists the apps the scan detected; back returns to the screen that opened it. */
class ResultLogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val db = DBManager.getInstance(applicationContext)
        // renewalVList takes the package manager and the stored list. Each returned map becomes
        // one row of its values joined by spaces, in the map's iteration order.
        val rows = db.renewalVList(packageManager, db.getVList()).map { it.values.joinToString(" ") }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        setContentView(list)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = handleBackAction()

    fun handleBackAction() {
        setResult(RESULT_OK)
        finish()
    }
}
