/*
 * Loads AI-image inspiration categories from the server and turns each one into a tab with its own
 * InspirationDataFragment page. The presenter's onCreateView first registers a TabLayout selection
 * listener and then requests categories. A successful response fills tabTitles and calls
 * initViewOfTL, which builds fragments in the same order and links a ViewPager2 to the TabLayout.
 * tabTitles and fragments are parallel lists, matched by index, that both pager adapters and the
 * hosting fragment read. Every view lookup goes through the fragment's requireView(), so the
 * fragment's view must exist before any of these methods run.
 */
package com.solrobex.index.fragment.ai.drawpics.works

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solrobex.R
import com.solrobex.api.AiImageSendTagEntity
import com.solrobex.api.AiImageSendTagInfo
import com.solrobex.api.KrorainaService
import com.solrobex.widget.MyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class AiImageInspirationContract {

    /**
     * v supplies the hosting fragment through mFragment and the Retrofit instance through
     * getRequestInstance.
     */
    class AiImageInspirationPresenter(val v: AiImageInspirationView) :
        BaseContract.BasePresenter<AiImageInspirationView>(v) {

        /**
         * Category entries in tab order: index i here matches fragments[i] and the tab or page at
         * position i.
         */
        val tabTitles: ArrayList<AiImageSendTagInfo> by lazy { ArrayList() }
        /**
         * One page fragment per tab, created in initViewOfTL; both adapters return these instances
         * directly.
         */
        val fragments: ArrayList<InspirationDataFragment> by lazy { ArrayList() }

        override fun onCreateView() {
            // The listener is registered before getCategories, so it is already in place when tabs
            // are created.
            initListener()

            getCategories()
        }

        /**
         * Needs tabTitles filled first. fragments is appended to and never cleared, so its size
         * equals tabTitles' size only after a single call.
         */
        fun initViewOfTL(){

            tabTitles.forEach {
                v.mFragment.requireView().findViewById<TabLayout>(R.id.inspirationTL)
                    .newTab().also {
                        v.mFragment.requireView().findViewById<TabLayout>(R.id.inspirationTL)
                            .addTab(it)
                    }

                // Each page gets its category under the "tagInfo" argument key, and bundleOf
                // accepts it only if AiImageSendTagInfo is a type a Bundle can hold.
                fragments.add(InspirationDataFragment().apply { arguments = bundleOf("tagInfo" to it) })
            }

            // -1 is ViewPager2's default offscreen limit, which leaves page retention to the
            // RecyclerView's own caching.
            v.mFragment.requireView().findViewById<ViewPager2>(R.id.inspirationVP).offscreenPageLimit = -1
            v.mFragment.requireView().findViewById<ViewPager2>(R.id.inspirationVP).adapter =
                object : FragmentStateAdapter(v.mFragment) {
                    override fun getItemCount(): Int = fragments.size
                    override fun createFragment(position: Int): Fragment = fragments[position]
                }

            // attach() repopulates the TabLayout from the adapter and calls this lambda once per
            // position to build that tab's custom view.
            TabLayoutMediator(
                v.mFragment.requireView().findViewById<TabLayout>(R.id.inspirationTL),
                v.mFragment.requireView().findViewById<ViewPager2>(R.id.inspirationVP)
            ){ tab, i ->

                val titleIndicatorView = LayoutInflater.from(v.mFragment.getParentActivity())
                    .inflate(R.layout.adapter_ai_inspiration_indicator, null)

                // The tag holds the category key, which the selection listener logs.
                tab.tag = tabTitles[i].key
                titleIndicatorView.findViewById<AppCompatTextView>(R.id.typeNameTV).apply {
                    text =tabTitles[i].key
                }

                // Only the tab that matches the pager's current item starts highlighted. For
                // example, with currentItem 0 the leading entry gets the selected colour and a
                // visible underline, and every other tab gets the other colour and a hidden line.
                // Later changes are handled by the listener from initListener.
                if(v.mFragment.requireView().findViewById<ViewPager2>(R.id.inspirationVP).currentItem==i){
                    (titleIndicatorView.findViewById<AppCompatTextView>(R.id.typeNameTV)).apply {
                        setTextColor(Color.parseColor("#7D7AF7"))
                    }
                    titleIndicatorView.findViewById<View>(R.id.lineView).apply {
                        visibility=View.VISIBLE
                    }
                }else{
                    (titleIndicatorView.findViewById<AppCompatTextView>(R.id.typeNameTV)).apply {
                        setTextColor(Color.parseColor("#333333"))
                    }
                    titleIndicatorView.findViewById<View>(R.id.lineView).apply {
                        visibility=View.GONE
                    }
                }

                tab.customView=titleIndicatorView

            }.attach()
        }

        /**
         * Links the aiViewPager and MagicIndicator pair. It reads fragments and tabTitles, so both
         * must already be filled.
         */
        fun initView(){
            // With the limit equal to the page count, no page fragment is destroyed while swiping.
            v.mFragment.requireView().findViewById<MyViewPager>(R.id.aiViewPager).offscreenPageLimit=fragments.size //提高缓存数量
            v.mFragment.requireView().findViewById<MyViewPager>(R.id.aiViewPager).adapter =
                object : FragmentStatePagerAdapter(v.mFragment.getParentActivity().supportFragmentManager,
                    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
                ) {
                    override fun getItem(position: Int) = fragments[position]

                    override fun getCount() = fragments.size

                    // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
                    // keeping the existing ones.
                    override fun getItemPosition(`object`: Any) = POSITION_NONE
                }

            val indicator = v.mFragment.requireView().findViewById<MagicIndicator>(R.id.inspirationMI)
            //初始化，导航器
            val commonNavigator = CommonNavigator(v.mFragment.getParentActivity())
            commonNavigator.isSkimOver = true
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return tabTitles.size
                }
                // Builds each title from the shared indicator layout. Clicking a title moves
                // aiViewPager to that index, and the change listener recolours the title when it
                // is selected or deselected.
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    var commonPagerTitleView = CommonPagerTitleView(context)


                    val titleIndicatorView = LayoutInflater.from(context)
                        .inflate(R.layout.adapter_ai_inspiration_indicator, null)

                    titleIndicatorView.findViewById<AppCompatTextView>(R.id.typeNameTV).apply {
                        text =tabTitles[index].key
                    }
                    commonPagerTitleView.setOnClickListener {
                        v.mFragment.requireView().findViewById<MyViewPager>(R.id.aiViewPager).currentItem =
                            index
                    }
                    commonPagerTitleView.setOnPagerTitleChangeListener(object: CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            titleIndicatorView.findViewById<AppCompatTextView>(R.id.typeNameTV).apply {
                                setTextColor(Color.parseColor("#7D7AF7"))
                            }
                            titleIndicatorView.findViewById<View>(R.id.lineView).apply {
                                visibility=View.VISIBLE
                            }
                        }
                        override fun onLeave(index:Int, totalCount:Int, leavePercent:Float, leftToRight:Boolean){
                        }
                        override fun onDeselected(index: Int, totalCount: Int) {
                            titleIndicatorView.findViewById<AppCompatTextView>(R.id.typeNameTV).apply {
                                setTextColor(Color.parseColor("#333333"))
                            }
                            titleIndicatorView.findViewById<View>(R.id.lineView).apply {
                                visibility=View.GONE
                            }
                        }
                        override fun onEnter(index:Int, totalCount:Int, enterPercent:Float, leftToRight:Boolean){
                        }
                    })
                    commonPagerTitleView.setContentView(titleIndicatorView)
                    return commonPagerTitleView
                }
                // Returning null means no separate indicator is drawn; the underline inside each
                // title view shows the selection instead.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }
            }

            indicator.navigator = commonNavigator

            // bind forwards the pager's scroll and selection events to the indicator, so the
            // titles follow swipes.
            ViewPagerHelper.bind(
                v.mFragment.requireView()
                    .findViewById<MagicIndicator>(R.id.inspirationMI),
                v.mFragment.requireView()
                    .findViewById<MyViewPager>(R.id.aiViewPager) as ViewPager
            )

            v.mFragment.requireView().findViewById<MyViewPager>(R.id.aiViewPager).currentItem = 0

        }

        /**
         * Restyles tabs only through their custom view. The ?. chain skips any tab whose
         * customView is still null.
         */
        private fun initListener(){

            v.mFragment.requireView().findViewById<TabLayout>(R.id.inspirationTL).addOnTabSelectedListener(object:
                TabLayout.OnTabSelectedListener{
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    Log.v("TAG", "p0!!.position="+p0!!.position+"  p0!!.tag="+p0!!.tag)
                    p0?.customView?.findViewById<AppCompatTextView>(R.id.typeNameTV)?.apply {
                        setTextColor(Color.parseColor("#7D7AF7"))
                    }
                    p0?.customView?.findViewById<View>(R.id.lineView)?.apply {
                        visibility=View.VISIBLE
                    }
                }

                // Reverts the text colour and hides the underline, mirroring onTabSelected.
                override fun onTabUnselected(p0: TabLayout.Tab?) {
                    p0?.customView?.findViewById<AppCompatTextView>(R.id.typeNameTV)?.apply {
                        setTextColor(Color.parseColor("#333333"))
                    }
                    p0?.customView?.findViewById<View>(R.id.lineView)?.apply {
                        visibility=View.GONE
                    }
                }

                override fun onTabReselected(p0: TabLayout.Tab?) {
                }
            })
        }



        /**
         * Fetches the categories through KrorainaService. The success callback acts only when the
         * body is an AiImageSendTagEntity with code 200 and succ true. The other two callbacks do
         * nothing, so any other outcome leaves the tabs unbuilt.
         */
        private fun getCategories(){
            sendRequest(
                v.mFragment,
                false,
                {
                    if(it is AiImageSendTagEntity
                        && it.code==200 && it.succ){
                        // Clearing first and then adding the fixed leading entry keeps that entry
                        // at position 0. For example, three server categories yield four tabs.
                        tabTitles.clear()
                        tabTitles.add(AiImageSendTagInfo("推荐", ""))
                        // An empty data list still leaves the single leading tab, so initViewOfTL
                        // always builds at least one page.
                        if(it.data.size>0) tabTitles.addAll(it.data)
                        initViewOfTL()
                    }

                },
                { it ->

                },
                {

                },
                v.getRequestInstance().create(KrorainaService::class.java).getAiImageCategories()
            )
        }

        override fun onClick(view: View?) {
        }

    }

    interface AiImageInspirationView :BaseContract.BaseView{
        /**
         * Exposes the concrete fragment so the presenter can call requireView and
         * getParentActivity on it and use it as the FragmentStateAdapter host.
         */
        val mFragment: AiImageInspirationFragment
    }

}
