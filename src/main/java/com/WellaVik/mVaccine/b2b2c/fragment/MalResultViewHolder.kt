package com.WellaVik.mVaccine.b2b2c.fragment

import android.widget.CheckBox
import android.widget.TextView

/**
 * Holds the row views of an item of [UiScanResultFragment.MalResultAdapter].
 */
class MalResultViewHolder(private val adapter: UiScanResultFragment.MalResultAdapter) {
    var checkBox: CheckBox? = null
    var primaryText: TextView? = null
    var secondaryText: TextView? = null
}
