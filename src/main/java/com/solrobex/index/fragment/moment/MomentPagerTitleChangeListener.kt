/*
 * Styles one tab title of a MagicIndicator bar as selection changes and swaps the fragment's
 * visible content to match. Deselecting greys the text and arrow and hides the underline.
 * Selecting turns them black, shows the underline and stores the tab index and its arrow view on
 * the presenter. onEnter and onLeave are empty, so nothing changes during a swipe; styling changes
 * only on select or deselect.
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

//动态顶部选项卡改变监听事件Listener
class MomentPagerTitleChangeListener (private val view : CommonPagerTitleView,
                                               private val presenter : MomentFragmentContract.MomentFragmentPresenter): CommonPagerTitleView.OnPagerTitleChangeListener{
    override fun onDeselected(index: Int, totalCount: Int) {
        view.findViewById<AppCompatTextView>(R.id.nameView).setTextColor(Color.parseColor("#999999"))
        view.findViewById<View>(R.id.line01).setVisibility(View.GONE)
        view.findViewById<AppCompatImageView>(R.id.arrowView).setImageTintList(ColorStateList.valueOf(Color.parseColor("#999999")))
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onSelected(index: Int, totalCount: Int) {
        view.findViewById<AppCompatTextView>(R.id.nameView).setTextColor(Color.BLACK)
        view.findViewById<AppCompatImageView>(R.id.arrowView).setImageTintList(ColorStateList.valueOf(Color.BLACK))
        view.findViewById<View>(R.id.line01).setVisibility(View.VISIBLE)
        presenter.selectIndicator = index
        // MomentSortDialogResetArrow reads this field to rotate the arrow of the selected tab back
        // to zero.
        presenter.indicatorArrowView = view.findViewById<AppCompatImageView>(R.id.arrowView)
        // Index 0 shows the moment list and the send button; any other index, such as 1, hides
        // both and shows the file list. Each branch needs the fragment's view to exist, because !!
        // throws when it is null.
        if(index==0){
            //动态切换
            presenter.v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.momentLayout).visibility = View.VISIBLE
            presenter.v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.fileLayout).visibility = View.GONE
            presenter.v.mFragment.view!!.findViewById<FloatingMagnetView>(R.id.sendView).visibility = View.VISIBLE
        }else{
            //文件切换
            presenter.v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.momentLayout).visibility = View.GONE
            presenter.v.mFragment.view!!.findViewById<FloatingMagnetView>(R.id.sendView).visibility = View.GONE
            presenter.v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.fileLayout).visibility = View.VISIBLE
        }
    }
}
