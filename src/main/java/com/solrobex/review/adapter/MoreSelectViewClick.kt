package com.solrobex.review.adapter

import android.view.View
import com.solrobex.api.MineListDataEntity

/**
 * The "more" button of a ReviewListByTopicAdapter row: opens the row's select menu beside it.
 */
class MoreSelectViewClick(
    private val adapter: ReviewListByTopicAdapter,
    private val data: MineListDataEntity
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onMoreSelect(v, data)
    }
}
