/*
 * Styles one tab title of a pager indicator and switches the detail screen's panels when the
 * selection changes. Selecting a title makes its text dark and bold, shows its underline, records
 * the index on the presenter, and toggles the member and examine containers in the activity.
 * Deselecting reverts the color, weight and underline. Scroll-progress callbacks are ignored.
 */
package com.solrobex.team.detail

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.solrobex.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class TitleViewChangeListener(
        private val view: CommonPagerTitleView,
        private val presenter: TeamSocialAccountDetailContract.TeamSocialAccountDetailPresenter
) : CommonPagerTitleView.OnPagerTitleChangeListener {

    override fun onSelected(index: Int, totalCount: Int) {
        view.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#333333"))
        view.findViewById<AppCompatTextView>(R.id.nameView)
                .setTypeface(null, Typeface.BOLD)
        view.findViewById<View>(R.id.line01).visibility = View.VISIBLE
        presenter.selectIndicator = index


        // Index 0 shows the member panel. Every other index shows the examine panel, so each
        // non-zero tab maps to examine.
        if (index == 0) {
            presenter.v.mActivity
                    .findViewById<LinearLayoutCompat>(R.id.memberLL).visibility = View.VISIBLE
            presenter.v.mActivity
                    .findViewById<LinearLayoutCompat>(R.id.examineLL).visibility = View.GONE
        } else {
            presenter.v.mActivity
                    .findViewById<LinearLayoutCompat>(R.id.examineLL).visibility = View.VISIBLE
            presenter.v.mActivity
                    .findViewById<LinearLayoutCompat>(R.id.memberLL).visibility = View.GONE
            // Reviewers are fetched on every selection of a non-zero tab, but only while
            // isModifyMemberAuthority is true.
            if (presenter.isModifyMemberAuthority) {
                presenter.getReviewers()
            }

        }
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        view.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#999999"))
        view.findViewById<AppCompatTextView>(R.id.nameView)
                .setTypeface(null, Typeface.NORMAL)
        // INVISIBLE rather than GONE keeps the underline's space, so the title layout does not
        // shift between states.
        view.findViewById<View>(R.id.line01).visibility = View.INVISIBLE
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
}
