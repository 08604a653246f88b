/*
 * Defines the view/presenter pair for the chart screen, where the presenter builds the two-tab
 * MagicIndicator once the view exists. onCreateView creates mFragmentContainerHelper on the
 * indicator and shows or hides the tabs based on the "data:monitor" entry. It then attaches a
 * CommonNavigator whose titles drive both the helper and the ViewPager2. The activity later reuses
 * the same helper in its page callback and bus handler.
 */
package com.solrobex.chart

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ChartActivityContract {
    interface ChartActivityView : BaseContract.BaseView {
        fun getMActivity(): ChartActivity
    }

    class ChartActivityPresenter(val v: ChartActivityView) :
        BaseContract.BasePresenter<ChartActivityView>(v) {
        /**
         * Set only in onCreateView, so any earlier use throws, including a call from the
         * activity's page-change callback.
         */
        lateinit var mFragmentContainerHelper : FragmentContainerHelper
        /**
         * Tab order must match the activity's fragments list, since a title's index is used
         * directly as the pager position.
         */
        private val titleList = arrayListOf<String>("我的社交号", "观测社交号")
        override fun onCreateView() {
            mFragmentContainerHelper = FragmentContainerHelper(v.getMActivity().findViewById<MagicIndicator>(R.id.magicIndicator))
            mFragmentContainerHelper.handlePageSelected(0)
            // Follows the same rule as the activity's refresh handling: tabs are visible and
            // swipeable only when the entry is exactly 1, so a missing entry counts as denied.
            val observe = KrorainaApplication.moduleCompetenceEntry["data:monitor"] as Int?
            if(observe == null || observe != 1){
                v.getMActivity().findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.GONE
                v.getMActivity().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
            }else{
                v.getMActivity().findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.VISIBLE
                v.getMActivity().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = true
            }
            v.getMActivity().findViewById<MagicIndicator>(R.id.magicIndicator).also {
                val commonNavigator = CommonNavigator(v.getMActivity());
                // Adjust mode spreads the two titles across the indicator's width instead of
                // letting them scroll.
                commonNavigator.isAdjustMode = true
                commonNavigator.adapter = object :CommonNavigatorAdapter() {

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        val simplePagerTitleView = SimplePagerTitleView(context).also {
                            it.text = titleList[index]
                            it.normalColor = Color.parseColor("#BBBBBB")
                            it.selectedColor = Color.BLACK
                            it.textSize = 17f;
                            // A tap moves the indicator at once and then the pager. The pager's
                            // own page callback then reports the same index to the helper again.
                            it.setOnClickListener {
                                mFragmentContainerHelper.handlePageSelected(index)
                                v.getMActivity().findViewById<ViewPager2>(R.id.viewPager)
                                    .setCurrentItem(index)
                            }
                        }
                        return simplePagerTitleView;
                    }

                    // getCount bounds the index passed to getTitleView, which keeps
                    // titleList[index] in range.
                    override fun getCount(): Int {
                        return titleList.size
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        val navigator = LinePagerIndicator(context)
                        // MODE_WRAP_CONTENT sizes the underline to the title text rather than the
                        // whole tab.
                        navigator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                        navigator.setColors(Color.parseColor("#7D7AF7"))
                        return navigator;
                    }
                }
                it.navigator = commonNavigator
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {

            }
        }

    }
}
