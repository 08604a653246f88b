/*
 * Drives the logged-in user's own AI home page. It sets up a two-tab pager, fetches the user's
 * profile by the logged-in id and fills in the nickname, counts and avatar. The fans and follow
 * counters open FollowOrFansListActivity with the cached profile, and they do nothing until that
 * profile has arrived. The pager adapter hands out the prebuilt tab fragments once and then
 * creates fresh instances, writing each one back into the shared fragments list.
 */
package com.solrobex.index.fragment.ai.drawpics.home.mine

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AiImageUserInfoData
import com.solrobex.api.AiImageUserInfoResp
import com.solrobex.api.KrorainaService
import com.solrobex.index.fragment.ai.dialog.AiQuotaPopWindow
import com.solrobex.index.fragment.ai.drawpics.home.follow.FollowOrFansListActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.praised.HomePraisedDataFragment
import com.solrobex.index.fragment.ai.drawpics.home.mine.published.HomePublishedDataFragment

/**
 * 我的AI主页：头像、昵称、获赞/粉丝/关注数，额度弹窗，"作品"与"赞过"两页
 */
class MineHomeActivityContract {

    /**
     * The presenter gets its activity through this view for view lookups, navigation and context.
     */
    interface MineHomeActivityView : BaseContract.BaseView {
        fun getMActivity(): MineHomeActivity
    }

    class MineHomeActivityPresenter(val v: MineHomeActivityView) :
        BaseContract.BasePresenter<MineHomeActivityView>(v) {

        /**
         * The order matches the tab titles, works first and then praised. HomePagerAdapter may
         * replace entries in this same list.
         */
        val fragments: ArrayList<Fragment> = arrayListOf(HomePublishedDataFragment(), HomePraisedDataFragment())

        /**
         * Stays null until MineUserInfoOnNext delivers a profile, and openFollowList is a no-op
         * until then.
         */
        var userInfo: AiImageUserInfoData? = null

        /**
         * Created on first tap and shown anchored to the tapped quota view.
         */
        private val quotaPopWindow by lazy { AiQuotaPopWindow(v.getMActivity()) }

        override fun onCreateView() {
            val activity = v.getMActivity()
            val titles = arrayOf(activity.getString(R.string.ai_page_works), activity.getString(R.string.ai_page_praised))
            val pager = activity.findViewById<ViewPager2>(R.id.mineVP)
            pager.adapter = HomePagerAdapter(activity, fragments)
            // Tabs are labelled by position from titles. attach must come after the pager's
            // adapter is set, because TabLayoutMediator throws if the ViewPager2 has no adapter.
            TabLayoutMediator(activity.findViewById<TabLayout>(R.id.mineTL), pager) { tab, position ->
                tab.text = titles[position]
            }.attach()
            activity.findViewById<View>(R.id.backView).setOnClickListener(this)
            activity.findViewById<View>(R.id.quotaView).setOnClickListener(this)
            activity.findViewById<View>(R.id.fansTV).setOnClickListener(this)
            activity.findViewById<View>(R.id.followTV).setOnClickListener(this)
            getUserInfo()
        }

        /**
         * Uses the logged-in user's id. The error and completion callbacks are empty, so a failed
         * request leaves the placeholder texts and the default avatar in place.
         */
        fun getUserInfo() {
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getUserInfo(userId = KrorainaApplication.userInfoEntity.id)
            sendRequest(v.getMActivity(), false, MineUserInfoOnNext(this), {}, {}, request)
        }

        /**
         * Each counter is formatted into its own string resource, and the profile is cached so
         * openFollowList can pass it on.
         */
        internal fun showUserInfo(data: AiImageUserInfoData) {
            userInfo = data
            val activity = v.getMActivity()
            activity.findViewById<AppCompatTextView>(R.id.nickTV).text = data.nickname
            activity.findViewById<AppCompatTextView>(R.id.likesTV).text =
                String.format(activity.getString(R.string.ai_page_likes_with_num), data.likesCount)
            activity.findViewById<AppCompatTextView>(R.id.fansTV).text =
                String.format(activity.getString(R.string.ai_page_fan_with_num), data.fansCount)
            activity.findViewById<AppCompatTextView>(R.id.followTV).text =
                String.format(activity.getString(R.string.ai_page_follow_with_num), data.followCount)
            Glide.with(activity).load(data.avatar).circleCrop()
                .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
                .into(activity.findViewById<AppCompatImageView>(R.id.avatarIV))
        }

        /**
         * Sends the cached profile as "userInfo" and the tab label as "type". Without a profile,
         * nothing opens.
         */
        private fun openFollowList(type: String) {
            val info = userInfo ?: return
            v.getMActivity().startActivity(
                Intent(v.getMActivity(), FollowOrFansListActivity::class.java)
                    .putExtra("userInfo", info)
                    .putExtra("type", type)
            )
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.backView -> v.getMActivity().onBackPressedDispatcher.onBackPressed()
                R.id.quotaView -> quotaPopWindow.show(view)
                // The type sent is the localized label from string resources, for fans here and
                // for follow on the next branch.
                R.id.fansTV -> openFollowList(v.getMActivity().getString(R.string.ai_page_fan))
                R.id.followTV -> openFollowList(v.getMActivity().getString(R.string.ai_page_follow))
            }
        }
    }

    /**
     * Only an AiImageUserInfoResp with code 200 and succ updates the page, and every other
     * response is ignored.
     */
    class MineUserInfoOnNext(private val p: MineHomeActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImageUserInfoResp && it.code == 200 && it.succ) p.showUserInfo(it.data)
        }
    }

    /**
     * Wraps the presenter's fragments list as the pager's pages, and the item count is that list's
     * size.
     */
    class HomePagerAdapter(activity: MineHomeActivity, private val fragments: MutableList<Fragment>) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = fragments.size

        /**
         * Records the positions whose prebuilt fragment has already been handed out.
         */
        private val handedOut = mutableSetOf<Int>()

        /**
         * The first request for a position returns the prebuilt fragment. Any later request builds
         * a new instance of the same class through its no-argument constructor and stores it back
         * in the list. For example, once page 1 has been handed out, recreating it produces a new
         * HomePraisedDataFragment in fragments[1]. FragmentStateAdapter expects a new fragment
         * from every createFragment call.
         */
        override fun createFragment(position: Int): Fragment =
            if (handedOut.add(position)) fragments[position]
            // The new page takes the old one's place, so the screen's events reach the page shown.
            else fragments[position].javaClass.getDeclaredConstructor().newInstance().also { fragments[position] = it }
    }
}
