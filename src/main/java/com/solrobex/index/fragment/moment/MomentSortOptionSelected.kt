/*
 * Handles the picked sort label by resetting its arrow, storing a sort key, renaming the tab,
 * closing the dialog and requesting page one.
 */
package com.solrobex.index.fragment.moment

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

//选中排序方式后更新标题并从第一页重新加载动态列表
internal class MomentSortOptionSelected (private val view : CommonPagerTitleView,
                                         private val presenter : MomentFragmentContract.MomentFragmentPresenter): (String) -> Unit{
    override fun invoke(it: String) {
        view.findViewById<AppCompatImageView>(R.id.arrowView).setRotation(0F)
        // Only these two labels produce a key. Any other label stores an empty string, which still
        // triggers a reload.
        presenter.sort = when(it){
            "最新动态"-> "-createdTime"
            "最新回复"-> "-latestReplyTime"
            else -> ""
        }
        view.findViewById<AppCompatTextView>(R.id.nameView).setText(it)
        presenter.momentSortDialog.dismiss()
        presenter.isPopShow = false
        // The page is reset before the fetch, so getMomentList starts over rather than continuing
        // from the current page.
        presenter.page = 1
        presenter.getMomentList()
    }
}
