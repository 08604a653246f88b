/*
 * Styles a pager tab title as its selection changes and swaps the activity's content to match. On
 * selection the label and arrow turn black, the underline view appears, and the tab index and
 * arrow are recorded in the presenter. On deselection the label and arrow turn grey and the
 * underline is hidden. The enter and leave progress callbacks are empty, so styling changes only
 * when selection completes.
 */
package com.solrobex.index.fragment.moment

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.R
import com.solrobex.widget.FloatingMagnetView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class MomentTitleChangeListener(
    private val thisApply: CommonPagerTitleView,
    private val presenter: MomentActivityContract.MomentActivityPresenter,
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onSelected(index: Int, totalCount: Int) {
        thisApply.findViewById<AppCompatTextView>(R.id.nameView).setTextColor(Color.BLACK)
        thisApply.findViewById<AppCompatImageView>(R.id.arrowView).imageTintList =
            ColorStateList.valueOf(Color.BLACK)
        thisApply.findViewById<View>(R.id.line01).visibility = View.VISIBLE
        presenter.selectIndicator = index
        // Storing this tab's arrow lets other callbacks, such as the sort indicator reset, rotate
        // the arrow of whichever tab is currently selected.
        presenter.indicatorArrowView =
            thisApply.findViewById<AppCompatImageView>(R.id.arrowView)
        // Only index 0 shows the moment layout and the send button; every other index hides both
        // and shows the file layout, so any added tab would also get the file layout.
        if (index == 0) {
            presenter.v.mActivity.findViewById<LinearLayoutCompat>(R.id.momentLayout).visibility =
                View.VISIBLE
            presenter.v.mActivity.findViewById<LinearLayoutCompat>(R.id.fileLayout).visibility =
                View.GONE
            presenter.v.mActivity.findViewById<FloatingMagnetView>(R.id.sendView).visibility =
                View.VISIBLE
        } else {
            presenter.v.mActivity.findViewById<LinearLayoutCompat>(R.id.momentLayout).visibility =
                View.GONE
            presenter.v.mActivity.findViewById<FloatingMagnetView>(R.id.sendView).visibility =
                View.GONE
            presenter.v.mActivity.findViewById<LinearLayoutCompat>(R.id.fileLayout).visibility =
                View.VISIBLE
        }
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        thisApply.findViewById<AppCompatTextView>(R.id.nameView)
            .setTextColor(Color.parseColor("#999999"))
        thisApply.findViewById<View>(R.id.line01).visibility = View.GONE
        thisApply.findViewById<AppCompatImageView>(R.id.arrowView).imageTintList =
            ColorStateList.valueOf(Color.parseColor("#999999"))

    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

}
