/*
 * List adapter over the presenter's report labels, drawing each one as a tag that is highlighted
 * while its text is in checkedReports. It keeps no copy of its own, so count, items and
 * highlighting always reflect the presenter's current lists when a view is built.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

class ReportItemAdapter(
        private val presenter: AiPublishedDetailActivityContract.AiPublishedDetailActivityPresenter
) : BaseAdapter() {

    override fun getCount(): Int {
        return presenter.reports.size
    }

    override fun getItem(position: Int): Any {
        return presenter.reports[position]
    }

    /**
     * Ids are simply positions, so they do not follow an item when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh view is inflated on each call; convertView is never reused.
        val view = LayoutInflater.from(presenter.v.mActivity as Context).inflate(R.layout.adapter_ai_image_report_item, null)
        view.findViewById<AppCompatTextView>(R.id.tv_item).text = presenter.reports[position]
        // Matching is by label text, so equal labels share one state: checked items get white text
        // on dark grey, others dark text on light grey.
        if (presenter.checkedReports.contains(presenter.reports[position])) {
            view.findViewById<AppCompatTextView>(R.id.tv_item).setTextColor(Color.WHITE)
            view.findViewById<AppCompatTextView>(R.id.tv_item).backgroundTintList =
                ColorStateList.valueOf(Color.parseColor("#666666"))
        } else {
            view.findViewById<AppCompatTextView>(R.id.tv_item).setTextColor(Color.parseColor("#333333"))
            view.findViewById<AppCompatTextView>(R.id.tv_item).backgroundTintList =
                ColorStateList.valueOf(Color.parseColor("#efefef"))
        }
        return view
    }
}
