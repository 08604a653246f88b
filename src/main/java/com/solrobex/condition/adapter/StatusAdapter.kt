/*
 * Shows a fixed list of status labels as text chips and draws the chip at checkPosition in white
 * text on a blue background, with the rest in grey on a white shadow background. getChooseData
 * returns the label at that same position.
 */
package com.solrobex.condition.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

class StatusAdapter(private val typeResources: ArrayList<String>, mContext: Context) : BaseAdapter() {
    var mContext: Context
    /**
     * This starts at 0, so the first label is selected by default; getChooseData throws on an
     * empty list.
     */
    var checkPosition = 0

    init {
        this.mContext = mContext
    }

    override fun getCount(): Int {
        return typeResources.size
    }

    override fun getItem(position: Int): Any {
        return typeResources[position]

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_post_status, parent, false)
        view.findViewById<AppCompatTextView>(R.id.statusView).text = typeResources[position]
        // The unselected style is applied first, so the branch below only overrides it for the
        // chosen row.
        view.findViewById<AppCompatTextView>(R.id.statusView).setTextColor(Color.parseColor("#666666"))
        view.findViewById<AppCompatTextView>(R.id.statusView).setBackgroundResource(R.drawable.bg_corner_white_shadow)
        if (checkPosition == position) {
            view.findViewById<AppCompatTextView>(R.id.statusView).setTextColor(Color.WHITE)
            view.findViewById<AppCompatTextView>(R.id.statusView).setBackgroundResource(R.drawable.bg_corner_blue)
        }
        return view
    }

    fun getChooseData(): String {
        return typeResources[checkPosition]
    }
}
