/*
 * Sets up a profile's fans and following screen. The presenter reads the host activity's user info
 * to build two counted tab titles and creates one FollowDataFragment per title. It feeds those
 * fragments to a ViewPager2 that a TabLayoutMediator links to the TabLayout. The activity's type
 * string picks the starting page before the mediator attaches, so the first styling pass marks the
 * open tab. After that, a selection listener keeps the styling in step: the chosen tab gets black
 * text and a visible underline, and the others get grey text with the underline hidden.
 */
package com.solrobex.index.fragment.ai.drawpics.home.follow

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solrobex.R

class FollowOrFansListContract {

    /**
     * The presenter only needs the hosting activity, from which it reads userInfo, type, string
     * resources and the tab and pager views.
     */
    interface FollowOrFansListView : BaseContract.BaseView {

        fun getMActivity(): FollowOrFansListActivity

    }

    class FollowOrFansListPresenter(val v: FollowOrFansListView) :
        BaseContract.BasePresenter<FollowOrFansListView>(v) {

        /**
         * Titles are kept in tab order, with index 0 for fans and index 1 for following; the
         * fragments list and the pager pages share this order.
         */
        val tabTitles by lazy {
            ArrayList<String>()
        }

        /**
         * Holds one fragment per title; the adapter returns these same instances instead of
         * creating new ones, and its item count is this list's size.
         */
        val fragments by lazy {
            ArrayList<FollowDataFragment>()
        }

        override fun onCreateView() {
            initView()
            initListener()
        }

        private fun initView(){
            v.getMActivity().setTopTitle(v.getMActivity().userInfo.nickname)
            // Each title embeds its count by formatting it into a string resource, and the order
            // of these two adds fixes fans at page 0 and following at page 1.
            tabTitles.add(String.format(v.getMActivity().getString(R.string.ai_page_fan_with_num), v.getMActivity().userInfo.fansCount))
            tabTitles.add(String.format(v.getMActivity().getString(R.string.ai_page_follow_with_num), v.getMActivity().userInfo.followCount))

            for (element in tabTitles) {
                v.getMActivity().findViewById<TabLayout>(R.id.followTL).addTab(v.getMActivity().findViewById<TabLayout>(R.id.followTL).newTab())
                // The fragment's "type" argument is the full formatted title including its count,
                // not the bare fan or follow string.
                fragments.add(FollowDataFragment().apply { arguments = bundleOf("type" to element) })
            }

            v.getMActivity().findViewById<ViewPager2>(R.id.followVP).adapter = object : FragmentStateAdapter(v.getMActivity()){
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }

            // Compares against the unformatted fan and follow strings, so any other type leaves
            // the pager on page 0; this runs before the mediator attaches so its callback reads
            // the chosen currentItem.
            if(v.getMActivity().type == v.getMActivity().getString(R.string.ai_page_fan)){
                v.getMActivity().findViewById<ViewPager2>(R.id.followVP).setCurrentItem(0)
            }else if(v.getMActivity().type == v.getMActivity().getString(R.string.ai_page_follow)){
                v.getMActivity().findViewById<ViewPager2>(R.id.followVP).setCurrentItem(1)
            }

            // Runs for each tab on attach: every tab gets a freshly inflated custom view, its
            // position as tag and its title, with colors picked by comparing its position to the
            // pager's current page.
            TabLayoutMediator(v.getMActivity().findViewById(R.id.followTL), v.getMActivity().findViewById<ViewPager2>(R.id.followVP)){
                    tab, position ->
                val tabItemView = LayoutInflater.from(v.getMActivity()).inflate(R.layout.layout_ai_follow_and_fans_indicator, null)
                tab.tag = position
                tabItemView.findViewById<AppCompatTextView>(R.id.typeNameTV).text = tabTitles[position]
                if(v.getMActivity().findViewById<ViewPager2>(R.id.followVP).currentItem == position){
                    tabItemView.findViewById<AppCompatTextView>(R.id.typeNameTV).setTextColor(Color.parseColor("#000000"))
                    tabItemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                }else{
                    tabItemView.findViewById<AppCompatTextView>(R.id.typeNameTV).setTextColor(Color.parseColor("#BBBBBB"))
                    tabItemView.findViewById<View>(R.id.lineView).visibility = View.GONE
                }

                tab.customView = tabItemView

            }.attach()

        }

        /**
         * The listener only handles later selection changes; the tabs' first look comes from the
         * mediator callback, and both use the same black or grey and visible or gone pairs.
         */
        private fun initListener(){
            v.getMActivity().findViewById<TabLayout>(R.id.followTL)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.customView?.findViewById<AppCompatTextView>(R.id.typeNameTV)?.setTextColor(Color.parseColor("#000000"))

                        (tab?.let {
                            if (it.customView != null) {
                                it.customView!!.findViewById<View>(R.id.lineView)
                            } else {
                                null
                            }
                        })?.visibility = View.VISIBLE
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        tab?.customView?.findViewById<AppCompatTextView>(R.id.typeNameTV)?.setTextColor(Color.parseColor("#BBBBBB"))

                        (tab?.let {
                            if (it.customView != null) {
                                it.customView!!.findViewById<View>(R.id.lineView)
                            } else {
                                null
                            }
                        })?.visibility = View.GONE
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                })


        }

        override fun onClick(v: View) {

        }
    }
}
