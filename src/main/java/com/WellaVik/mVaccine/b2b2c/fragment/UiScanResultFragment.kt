/*
 * Builds a ListView whose adapter is filled once, when the view is created, from the stored list
 * passed through renewalVList. MalResultAdapter makes each row a LinearLayout that holds a check
 * box and two text views. It keeps those views in a MalResultViewHolder stored as the row's tag,
 * and it reuses the rows that Android hands back as convertView.
 */
package com.WellaVik.mVaccine.b2b2c.fragment

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.WellaVik.mVaccine.util.DBManager

/** UiScanActivity's result page: the detected apps, one checkable row each. */
class UiScanResultFragment : Fragment() {

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val db = DBManager.getInstance(context.applicationContext)
        val list = ListView(context)
        list.adapter = MalResultAdapter(context, db.renewalVList(context.packageManager, db.getVList()))
        return list
    }

    class MalResultAdapter(private val context: Context, private val items: List<Map<String, String>>) : BaseAdapter() {
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row already carries its holder in the tag, so only new rows build their
            // three child views. The cast below depends on every row having been made here.
            val row = convertView as? LinearLayout ?: LinearLayout(context).also { layout ->
                val holder = MalResultViewHolder(this)
                holder.checkBox = CheckBox(context).also { layout.addView(it) }
                holder.primaryText = TextView(context).also { layout.addView(it) }
                holder.secondaryText = TextView(context).also { layout.addView(it) }
                layout.tag = holder
            }
            val holder = row.tag as MalResultViewHolder
            // The first map value goes to the primary text and the rest, joined by spaces, go to
            // the secondary text. Values [a, b, c] give "a" and "b c", and an empty map gives two
            // empty texts.
            val values = items[position].values.toList()
            holder.primaryText?.text = values.firstOrNull() ?: ""
            holder.secondaryText?.text = values.drop(1).joinToString(" ")
            return row
        }
    }
}
