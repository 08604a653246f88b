/*
 * Hosts a two-page ViewPager2 fed from the fixed fragments list and keeps the presenter-built tab
 * indicator in step with swipes. It also routes string messages from the default EventBus to the
 * fragment instances it holds. The presenter owns mFragmentContainerHelper and the indicator
 * setup, while this activity wires the pager. Registration happens in onCreate and is undone by
 * onBackPressed or onDestroy.
 */
package com.solrobex.chart

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.chart.fragment.ChartFragment
import com.solrobex.chart.fragment.ObserveFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class ChartActivity : KrorainaBaseActivity<ChartActivityContract.ChartActivityPresenter, ChartActivityContract.ChartActivityView>(), ChartActivityContract.ChartActivityView{
    /**
     * Exposes the activity itself through getMActivity so the presenter can look up views on it.
     */
    @get:JvmName("mActivityValue") private val mActivity:ChartActivity by lazy { this@ChartActivity }
    override fun getPresenterInstance(): ChartActivityContract.ChartActivityPresenter = ChartActivityContract.ChartActivityPresenter (this@ChartActivity)

    override fun getMActivity(): ChartActivity = mActivity

    override fun getRequestInstance(): Retrofit = getRetrofit()

    /**
     * Index 0 is the chart page and index 1 the observe page, matching the presenter's two titles.
     * eventPost reaches these same instances because createFragment hands them out directly.
     */
    internal val fragments = arrayListOf<Fragment>(ChartFragment().apply {
        arguments = Bundle()
    },ObserveFragment().apply {
        arguments = Bundle()
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_chart)
        findViewById<ViewPager2>(R.id.viewPager).adapter = object :FragmentStateAdapter(this@ChartActivity) {
            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]

        }
        // Swipes update the indicator. mFragmentContainerHelper is lateinit, so the presenter's
        // onCreateView must have set it before the first page is selected.
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                mPresenter.mFragmentContainerHelper.handlePageSelected(position)
            }
        })
        findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        EventBus.getDefault().unregister(this)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // onBackPressed may already have unregistered, so this only unregisters when the activity
        // ends while still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }


    // EventBus 在主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message:Any){
        if (message is String) {
            if (message == "closeLoading") {
                for (fragment in fragments) {
                    if (fragment is ChartFragment) {
                        fragment.closeLoading()
                    }
                }
            } else if (message.contains("exchangeSuccess")) {
                // The part after the first colon must parse as an integer. For "exchangeSuccess:3"
                // the screen closes, while "exchangeSuccess:-1" keeps it open and refreshes the
                // observe page.
                if (message.split(":")[1].toInt() != -1) {
                    onBackPressed()
                } else {
                    for (fragment in fragments) {
                        if (fragment is ObserveFragment) {
                            fragment.mPresenter.refresh()
                        }
                    }
                }
            }else if(message == "refreshObserveOauthList"){
                // Only a value of exactly 1 shows the tabs and allows swiping. A missing entry or
                // any other value moves the indicator to the first tab, hides it and locks the
                // pager.
                val observe = KrorainaApplication.moduleCompetenceEntry["data:monitor"] as Int?
                if(observe == null || observe != 1){
                    mPresenter.mFragmentContainerHelper.handlePageSelected(0)
                    findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.GONE
                    findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
                }else{
                    findViewById<MagicIndicator>(R.id.magicIndicator).visibility = View.VISIBLE
                    findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = true
                    for (fragment in fragments) {
                        if (fragment is ObserveFragment) {
                            fragment.mPresenter.refresh()
                        }
                    }
                }
            }
        }
    }

}
