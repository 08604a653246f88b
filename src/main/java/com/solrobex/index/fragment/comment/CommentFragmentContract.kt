/*
 * Builds the comment screen's platform tabs and keeps three things in step: the pager, the tab
 * strip and the row of platform labels. When the view is created, the presenter fills two parallel
 * lists, one page fragment and one title for each enabled platform, and both adapters read them by
 * index. Clicks on a label or on a strip title go through selectPage by title. Page changes come
 * back through updateTypeViews, which moves the underline and refreshes the unread dots. The
 * YouTube dot is set separately, from a network check, because updateTypeViews covers only the
 * other three platforms.
 */
package com.solrobex.index.fragment.comment

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.YouTubeCommentPostsEntry
import com.solrobex.api.YouTubeCommentPostsParameter
import com.solrobex.constant.commentNoReadNum
import com.solrobex.constant.isLogin
import com.solrobex.constant.linkedInCommentNoReadNum
import com.solrobex.constant.weiboCommentNoReadNum
import com.solrobex.message.comment.fragment.facebook.FacebookCommentFragment
import com.solrobex.message.comment.fragment.linkedin.LinkedInCommentFragment
import com.solrobex.message.comment.fragment.weibo.WeiboCommentFragment
import com.solrobex.message.comment.fragment.youtube.YouTubeCommentFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 评论页：每个平台一个子页（Facebook、YouTube、LinkedIn、微博），只有该平台的授权模块和互动模块都开通时才有这一页。
 */
class CommentFragmentContract {
    interface CommentFragmentView : BaseContract.BaseView {
        val mFragment: CommentFragment
        val mFacebookTypeTV: AppCompatTextView
        val mFacebookCountView: View
        val mFacebookLine: View
        val mYoutubeTypeTV: AppCompatTextView
        val mYoutubeCountView: View
        val mYoutubeLine: View
        val mLinkedinTypeTV: AppCompatTextView
        val mLinkedinCountView: View
        val mLinkedinLine: View
        val mWeiboTypeTV: AppCompatTextView
        val mWeiboCountView: View
        val mWeiboLine: View
        val mCommentMI: MagicIndicator
        val mCommentVP: ViewPager
    }

    class CommentFragmentPresenter(val v: CommentFragmentView) :
        BaseContract.BasePresenter<CommentFragmentView>(v) {
        /**
         * Parallel to indicatorTitles: the page at index i is titled by indicatorTitles[i].
         * addPage is the only place either list grows, so both always have the same length.
         */
        private val fragments = ArrayList<Fragment>()
        private val indicatorTitles = ArrayList<String>()

        fun getFragments(): List<Fragment> = fragments

        fun getIndicatorTitles(): List<String> = indicatorTitles

        /**
         * Both lists are cleared first so that a recreated view does not append duplicate pages.
         * The pager adapter is built only after the lists are complete, because its count is read
         * from them.
         */
        override fun onCreateView() {
            fragments.clear()
            indicatorTitles.clear()
            if (isOpen("facebook", "facebook")) addPage(FacebookCommentFragment(), "Facebook")
            if (isOpen("google", "youtube")) addPage(YouTubeCommentFragment(), "YouTube")
            if (isOpen("linkedin", "linkedin")) addPage(LinkedInCommentFragment(), "LinkedIn")
            if (isOpen("weibo", "weibo")) {
                // The Weibo title is the localized string. bindTypeView and updateTypeViews
                // compare against the same resource, so the Weibo label still finds its page.
                addPage(WeiboCommentFragment(), v.mFragment.getString(R.string.personal_center_weibo))
            }
            // There are at most four pages, so a limit of 4 keeps every page instantiated while
            // swiping.
            v.mCommentVP.offscreenPageLimit = 4
            v.mCommentVP.adapter = CommentPagerAdapter(this)
            val navigator = CommonNavigator(v.mFragment.requireContext())
            navigator.isAdjustMode = true
            navigator.adapter = CommentNavigatorAdapter(this)
            v.mCommentMI.navigator = navigator
            // bind makes the strip follow the pager's scrolling and selection. The title clicks in
            // CommentNavigatorAdapter drive the pager the other way.
            ViewPagerHelper.bind(v.mCommentMI, v.mCommentVP)
            // The listener is added after the adapter is set, so the first page's underline comes
            // from the explicit updateTypeViews(0) below rather than from a selection event.
            v.mCommentVP.addOnPageChangeListener(CommentPageChangeListener(this))
            // A label stays visible only if its platform got a page, and tapping it jumps to that
            // page.
            bindTypeView(v.mFacebookTypeTV, "Facebook")
            bindTypeView(v.mYoutubeTypeTV, "YouTube")
            bindTypeView(v.mLinkedinTypeTV, "LinkedIn")
            bindTypeView(v.mWeiboTypeTV, v.mFragment.getString(R.string.personal_center_weibo))
            updateTypeViews(0)
            getYouTubeCommentList()
        }

        /** 授权模块 oauth:<platform> 与互动模块 interaction:<module> 都为 1 时，该平台才有评论子页 */
        private fun isOpen(platform: String, module: String): Boolean {
            // A key missing from the map counts as 0, so a platform gets a page only when both
            // flags are present and equal to 1. For example, oauth:google = 1 with
            // interaction:youtube missing gives false, and YouTube gets no page.
            val oauth = KrorainaApplication.moduleCompetenceEntry["oauth:$platform"] ?: 0
            val interaction = KrorainaApplication.moduleCompetenceEntry["interaction:$module"] ?: 0
            return oauth == 1 && interaction == 1
        }

        private fun addPage(fragment: Fragment, title: String) {
            fragments.add(fragment)
            indicatorTitles.add(title)
        }

        private fun bindTypeView(typeView: AppCompatTextView, title: String) {
            typeView.visibility = if (indicatorTitles.contains(title)) View.VISIBLE else View.GONE
            typeView.setOnClickListener(CommentTypeClickListener(this, title))
        }

        override fun onClick(p0: View?) {
        }

        fun selectPage(title: String) {
            // A title that is not in the list gives -1, and the pager stays where it is; this
            // comes from labels of platforms without a page, which bindTypeView has hidden.
            val index = indicatorTitles.indexOf(title)
            if (index >= 0) v.mCommentVP.currentItem = index
        }

        /** 选中页的平台标签下显示横线；未读数大于0的平台显示红点 */
        fun updateTypeViews(position: Int) {
            // getOrNull keeps an empty page list from throwing: with no pages, position 0 gives
            // null and every underline is hidden.
            val title = indicatorTitles.getOrNull(position)
            v.mFacebookLine.visibility = if (title == "Facebook") View.VISIBLE else View.GONE
            v.mYoutubeLine.visibility = if (title == "YouTube") View.VISIBLE else View.GONE
            v.mLinkedinLine.visibility = if (title == "LinkedIn") View.VISIBLE else View.GONE
            v.mWeiboLine.visibility =
                if (title == v.mFragment.getString(R.string.personal_center_weibo)) View.VISIBLE else View.GONE
            // The dots read the shared unread counters at the moment of the call. The YouTube dot
            // is not touched here.
            v.mFacebookCountView.visibility = if (commentNoReadNum > 0) View.VISIBLE else View.GONE
            v.mLinkedinCountView.visibility = if (linkedInCommentNoReadNum > 0) View.VISIBLE else View.GONE
            v.mWeiboCountView.visibility = if (weiboCommentNoReadNum > 0) View.VISIBLE else View.GONE
        }

        /** 只查询 YouTube 是否有新评论（服务端的 refreshed 标记），据此显示 YouTube 红点 */
        fun getYouTubeCommentList() {
            // When logged out, or when YouTube has no page, the dot is hidden and no request is
            // sent.
            if (!isLogin() || !isOpen("google", "youtube")) {
                v.mYoutubeCountView.visibility = View.GONE
                return
            }
            sendRequest(
                v.mFragment, false, { entry ->
                    if (entry is YouTubeCommentPostsEntry && entry.succ) {
                        v.mYoutubeCountView.visibility =
                            if (entry.data.refreshed) View.VISIBLE else View.GONE
                    }
                }, {}, {},
                v.requestInstance.create(KrorainaService::class.java)
                    .getYouTubeCommentPosts(YouTubeCommentPostsParameter(1, "20", "2").apply { userId = "" })
            )
        }
    }

    /**
     * Returns the presenter's own fragment instances by position, and takes its count and titles
     * from the same lists. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the selected page is
     * resumed.
     */
    class CommentPagerAdapter(private val presenter: CommentFragmentPresenter) :
        FragmentStatePagerAdapter(
            presenter.v.mFragment.childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        override fun getItem(position: Int): Fragment = presenter.getFragments()[position]

        override fun getCount(): Int = presenter.getFragments().size

        override fun getPageTitle(position: Int): CharSequence = presenter.getIndicatorTitles()[position]
    }

    class CommentNavigatorAdapter(private val presenter: CommentFragmentPresenter) : CommonNavigatorAdapter() {
        override fun getCount(): Int = presenter.getIndicatorTitles().size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = SimplePagerTitleView(context)
            titleView.text = presenter.getIndicatorTitles()[index]
            titleView.normalColor = Color.parseColor("#999999")
            titleView.selectedColor = Color.BLACK
            // The click routes through selectPage by title, and the title resolves back to this
            // same index.
            titleView.setOnClickListener(CommentTypeClickListener(presenter, presenter.getIndicatorTitles()[index]))
            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setColors(Color.BLACK)
            return indicator
        }
    }

    class CommentTypeClickListener(private val presenter: CommentFragmentPresenter, private val title: String) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            presenter.selectPage(title)
        }
    }

    class CommentPageChangeListener(private val presenter: CommentFragmentPresenter) :
        ViewPager.SimpleOnPageChangeListener() {
        /**
         * Every page selection, whether by swipe or by click, ends here.
         */
        override fun onPageSelected(position: Int) {
            presenter.updateTypeViews(position)
        }
    }
}
