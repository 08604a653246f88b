/*
 * Builds the player screen's tabbed pager. A presenter creates five tab titles and five fragments
 * in the same index order, so tab n always matches page n. When the view is created it wires the
 * close and share clicks, then binds a ViewPager to a MagicIndicator tab strip. The pager count
 * and the tab count both ask isLogin() each time; when the user is logged out, both report one, so
 * only the player page and its title show. Selecting page 0 reloads the PlayerFragment's data.
 */
package com.solrobex.player

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.R
import com.solrobex.constant.isLogin
import com.solrobex.player.fragment.other.OtherListFragment
import com.solrobex.player.fragment.play.PlayerFragment
import com.solrobex.player.fragment.wait.WaitForPlayingFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 播放器契约类
 */
class PlayerContract {
    /**
     * The presenter reads the host activity and these widgets through this contract, so they must
     * exist before onCreateView runs.
     */
    interface PlayerView : BaseContract.BaseView {
        val mActivity: PlayerActivity

        //<editor-fold desc="ID区">
        val mPlayerMI: MagicIndicator
        val mPlayerVP: ViewPager
        val mCloseIV: AppCompatImageView
        val mShareIV: AppCompatImageView
        //</editor-fold>
    }


    class PlayerPersenter(val v: PlayerView) : BaseContract.BasePresenter<PlayerView>(v) {

        /**
         * The order must match the fragments list, index 0 to 4. The strings are read from the
         * activity when the presenter is built, so v.mActivity must be available at construction.
         */
        private val titles = arrayListOf<String>().apply {
            add(v.mActivity.getString(R.string.podcast_single_episode))
            add(v.mActivity.getString(R.string.podcast_wait_for_playing))
            add(v.mActivity.getString(R.string.podcast_history))
            add(v.mActivity.getString(R.string.podcast_collect))
            add(v.mActivity.getString(R.string.podcast_download))
        }

        private var mCurTransaction: FragmentTransaction? = null
        val fragments = arrayListOf<Fragment>()

        init {
            // The fragments are built once per presenter. The three OtherListFragment instances
            // differ only by "type" 1, 2 and 3, which sit at indices 2, 3 and 4 beside the
            // history, collect and download titles.
            arrayOf<Fragment>(
                PlayerFragment::class.java.newInstance().apply { arguments = Bundle() },
                WaitForPlayingFragment::class.java.newInstance().apply { arguments = Bundle() },
                OtherListFragment::class.java.newInstance().apply {
                    arguments = bundleOf("type" to 1)
                },
                OtherListFragment::class.java.newInstance().apply {
                    arguments = bundleOf("type" to 2)
                },
                OtherListFragment::class.java.newInstance().apply {
                    arguments = bundleOf("type" to 3)
                }
            ).apply { fragments.addAll(this) }
        }

        /**
         * 初始化控件
         */
        override fun onCreateView() {
            initListener()
            initViewPager()
        }


        /**
         * Moving from another page to page 0 fires onPageSelected(0), which reloads the player
         * data.
         */
        fun changeItem() {
            v.mPlayerVP.currentItem = 0
        }


        /**
         * 初始化监听
         */
        fun initListener() {
            v.mCloseIV.setOnClickListener(this)
            v.mShareIV.setOnClickListener(this)
        }

        /**
         * 初始化ViewPager
         */
        fun initViewPager() {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible fragment reaches the
            // resumed state. getItem hands back the prebuilt instances rather than new ones.
            v.mPlayerVP.adapter = object : FragmentPagerAdapter(v.mActivity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment = fragments[position]

                override fun getCount(): Int = if (!isLogin()) 1 else fragments.size
            }
            v.mPlayerMI.navigator = CommonNavigator(v.mActivity).apply {
                isAdjustMode = true
                adapter = object : CommonNavigatorAdapter() {
                    // Uses the same login rule as the pager count, so the tab strip and the pages
                    // stay the same length.
                    override fun getCount(): Int = if (!isLogin()) 1 else titles.size
                    // No indicator is drawn, so the selected tab is shown only by its text colour.
                    override fun getIndicator(context: Context?): IPagerIndicator? = null
                    override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                        val view = CommonPagerTitleView(context)
                        val layout = LayoutInflater.from(context).inflate(R.layout.adapter_player_indicator, null).apply {
                            findViewById<AppCompatTextView>(R.id.themeTV).text = titles[index]
                            // The divider is hidden when logged out, since there is a single tab,
                            // and on the last tab, for example index 4 when there are 5 titles.
                            if (!isLogin()) this.findViewById<View>(R.id.line).visibility = View.GONE
                            else if (index + 1 == titles.size) this.findViewById<View>(R.id.line).visibility = View.GONE
                        }
                        view.run {
                            setContentView(layout)
                            // Tapping a tab moves the pager. The binding below then reports the
                            // new selection back to the tabs.
                            setOnClickListener { v.mPlayerVP.currentItem = index }
                            setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                                override fun onDeselected(index: Int, totalCount: Int) {
                                    // Gray marks a tab that is not selected. onSelected switches
                                    // it to the darker colour.
                                    layout.findViewById<AppCompatTextView>(R.id.themeTV).setTextColor(Color.parseColor("#999999"))
                                }

                                override fun onSelected(index: Int, totalCount: Int) {
                                    layout.findViewById<AppCompatTextView>(R.id.themeTV).setTextColor(Color.parseColor("#333333"))
                                }

                                override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
                                override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
                            })
                        }
                        return view
                    }
                }
            }
            // When logged in, the limit is 5, so all four neighbours of any page stay alive. The
            // value is set only when this method runs.
            v.mPlayerVP.offscreenPageLimit = if (isLogin()) fragments.size else 1
            // Forwards pager scroll and selection events to the indicator, and these drive the
            // onSelected and onDeselected colour changes.
            ViewPagerHelper.bind(v.mPlayerMI, v.mPlayerVP)
            v.mPlayerVP.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        (fragments[0] as PlayerFragment).mPresenter.initData()
                        (fragments[0] as PlayerFragment).mPresenter.getAlbumInfo()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }


        /**
         * The presenter registered itself as the click listener in initListener. The parameter v
         * hides the field v, so the widgets are compared by reference through this.v.
         */
        override fun onClick(v: View) {
            when (v) {
                this.v.mCloseIV -> this.v.mActivity.onBackPressed()
                this.v.mShareIV -> {
                }
            }
        }

    }
}
