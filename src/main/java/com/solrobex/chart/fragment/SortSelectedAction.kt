/*
 * Handles a sort choice: it shows a short label for the sort key, stores the raw key on the
 * presenter, reloads the oauth list, and then closes the sort dialog.
 */
package com.solrobex.chart.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

class SortSelectedAction internal constructor(private val fragment: ChartFragment) : (String) -> Unit {
    override fun invoke(value: String) {
        // Unknown keys show the generic sort label but are still stored unchanged below.
        val name = when (value) {
            "postCount" -> "发贴"
            "fansCount" -> "粉丝总数"
            "fansGrowth" -> "新增粉丝"
            "engagement" -> "互动"
            "createdTime" -> "添加时间"
            else -> "排序"
        }
        fragment.requireView().findViewById<AppCompatTextView>(R.id.sortView).text = name

        fragment.mPresenter.sort = value
        fragment.mPresenter.getOauthList(true)
        fragment.oauthSortDialog.dismiss()
        fragment.setPopShow(false)
    }
}
