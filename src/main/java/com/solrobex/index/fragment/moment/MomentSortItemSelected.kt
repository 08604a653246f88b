/*
 * Handles a choice from the sort menu. It resets the tab's arrow, turns the chosen label into a
 * sort key and shows the label on the tab. It then closes the sort dialog, hides the popup state
 * and reloads the moment list from the first page.
 */
package com.solrobex.index.fragment.moment

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import kotlin.jvm.internal.Lambda

import com.solrobex.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class MomentSortItemSelected(
    private val thisApply: CommonPagerTitleView,
    private val presenter: MomentActivityContract.MomentActivityPresenter,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        thisApply.findViewById<AppCompatImageView>(R.id.arrowView)
            .rotation = 0f
        // The two known labels each map to a minus-prefixed field key; any other label sends an
        // empty sort string.
        presenter.setSort(
            when (it) {
                "最新动态" -> {
                    "-createdTime"

                }
                "最新回复" -> {
                    "-latestReplyTime"
                }
                else -> {
                    ""

                }
            }
        )
        thisApply.findViewById<AppCompatTextView>(R.id.nameView).text = it
        presenter.getMomentSortDialog().dismiss()
        presenter.isPopShow = false
        // Setting page to 1 before getMomentList makes the reload under the new sort start at the
        // first page instead of the page reached so far.
        presenter.page = 1
        presenter.getMomentList()
    }
}
