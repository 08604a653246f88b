/*
 * Drives the personal centre page. The presenter sets the list layouts and click handlers. It
 * sends taps either to the login screen or to the matching activity, and loads the account,
 * package, team, subscribed-album and group sections over the network. Every loader returns early
 * when logged out, and updateInfo then clears the section adapters and shows placeholders. Each
 * request's result goes to a small callable class. That class checks the response type and that
 * the fragment still has a view, so a late response after the view is gone is dropped. All of
 * these handlers except the balance one also require succ.
 */
package com.solrobex.index.fragment.personal

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.album.ALBUM_ENTRY
import com.solrobex.album.AlbumDetailActivity
import com.solrobex.api.AlbumEntry
import com.solrobex.api.AttentionListEntry
import com.solrobex.api.GroupInfo
import com.solrobex.api.GroupListEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MyAttentionParameter
import com.solrobex.api.MyOauthUserGroupByTypeEntity
import com.solrobex.api.TeamEntity
import com.solrobex.api.UserSummaryBalanceEntry
import com.solrobex.constant.isLogin
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.personal.adapter.PersonalGroupAdapter
import com.solrobex.index.fragment.personal.adapter.PersonalPodcastAttentionAdapter
import com.solrobex.index.fragment.personal.adapter.PersonalSocialAccountAdapter
import com.solrobex.index.fragment.personal.adapter.PersonalTeamsAdapter
import com.solrobex.index.fragment.personal.discover.ShowSingleFragmentActivity
import com.solrobex.login.LoginActivity
import com.solrobex.newmessage.NewMessageActivity
import com.solrobex.person.PersonalInfoActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.setting.SettingActivity
import com.solrobex.team.MyTeamActivity
import com.trello.rxlifecycle4.components.support.RxFragment

class PersonalCenterContract {

    /**
     * Exposes the widgets the presenter drives directly. The group list is not among them; it is
     * looked up by id from the fragment's root view.
     */
    interface PersonalCenterView : BaseContract.BaseView {
        val mFragment: PersonalCenterFragment
        val mSettingIV: AppCompatImageView
        val mNewsIV: AppCompatImageView
        val mNewsReddotIV: AppCompatImageView
        val mHeadIV: AppCompatImageView
        val mInfoBottomView: View
        val mInfoCL: ConstraintLayout
        val mInfoLL: LinearLayoutCompat
        val mNameTV: AppCompatTextView
        val mEmailTV: AppCompatTextView
        val mNoLoginTV: AppCompatTextView
        val mPayIV: AppCompatImageView
        val mPackageCL: ConstraintLayout
        val mPackageTypeIV: AppCompatImageView
        val mPackageInfoTV: AppCompatTextView
        val mPackageExtraInfoTV: AppCompatTextView
        val mPackageExtraTypeIV: AppCompatImageView
        val mMyAccountTextTV: AppCompatTextView
        val mMoreAccountTV: AppCompatTextView
        val mMyAccountRV: RecyclerView
        val mPodcastSubscribeTextTV: AppCompatTextView
        val mMorePodcastTV: AppCompatTextView
        val mNoSubscribeLL: LinearLayoutCompat
        val mPodcastSubscribeRV: RecyclerView
        val mLivingTextTV: AppCompatTextView
        val mMoreLivingTV: AppCompatTextView
        val mLivingDataCL: ConstraintLayout
        val mLivingPhotoIV: AppCompatImageView
        val mLivingTitleTV: AppCompatTextView
        val mLiveStateIV: AppCompatImageView
        val mLiveStateAnimIV: AppCompatImageView
        val mNoLivingDataLL: LinearLayoutCompat
        val mMyTeamsTV: AppCompatTextView
        val mMoreTeamsTV: AppCompatTextView
        val mNoTeamCL: ConstraintLayout
        val mNoTeamIV: AppCompatImageView
        val mNewCreateOrUpgradeTV: AppCompatTextView
        val mMyTeamsRV: RecyclerView
    }

    /**
     * Its only state is managesSize. Login state and user data are read from isLogin() and
     * KrorainaApplication.userInfoEntity each time they are needed.
     */
    class PersonalCenterPresenter(val v: PersonalCenterView) : BaseContract.BasePresenter<PersonalCenterView>(v) {

        /** 我管理的群组数：群组列表前这么多行是我管理的 */
        var managesSize = 0

        override fun onCreateView() {
            // Only the layout managers are set here; the adapters arrive later, from the request
            // results.
            v.mMyAccountRV.layoutManager = LinearLayoutManager(v.mFragment.parentActivity)
            v.mMyTeamsRV.layoutManager = LinearLayoutManager(v.mFragment.parentActivity)
            groupRV().layoutManager = LinearLayoutManager(v.mFragment.parentActivity)
            // This must be a VirtualLayoutManager, because AttentionAlbumResult casts it when
            // building its DelegateAdapter.
            v.mPodcastSubscribeRV.layoutManager = VirtualLayoutManager(v.mFragment.parentActivity)
            v.mSettingIV.setOnClickListener(this)
            v.mNewsIV.setOnClickListener(this)
            v.mInfoCL.setOnClickListener(this)
            v.mNoLoginTV.setOnClickListener(this)
            v.mPackageCL.setOnClickListener(this)
            v.mMoreTeamsTV.setOnClickListener(this)
            v.mNewCreateOrUpgradeTV.setOnClickListener(this)
            v.mMoreAccountTV.setOnClickListener(this)
            v.mMorePodcastTV.setOnClickListener(this)
            v.mMoreLivingTV.setOnClickListener(this)
            // The page starts with the subscription and living sections in their empty state. The
            // album result hides mNoSubscribeLL once it has items.
            v.mNoSubscribeLL.visibility = View.VISIBLE
            v.mNoLivingDataLL.visibility = View.VISIBLE
            v.mLivingDataCL.visibility = View.GONE
            v.mFragment.updatePersonalInfo()
            getAttentionAlbums()
        }

        /**
         * 每次回到页面时按登录状态刷新。
         */
        fun initView() {
            v.mFragment.updatePersonalInfo()
            getAttentionAlbums()
        }

        override fun onClick(view: View?) {
            val activity = v.mFragment.parentActivity
            // 未登录时除设置外都去登录
            if (!isLogin() && view != v.mSettingIV) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                return
            }
            when (view) {
                v.mSettingIV -> activity.startActivity(Intent(activity, SettingActivity::class.java))
                v.mNewsIV -> activity.startActivity(Intent(activity, NewMessageActivity::class.java))
                v.mInfoCL -> activity.startActivity(Intent(activity, PersonalInfoActivity::class.java))
                // Both the package card and the create-or-upgrade link open PackageTypeActivity.
                v.mPackageCL, v.mNewCreateOrUpgradeTV ->
                    activity.startActivity(Intent(activity, PackageTypeActivity::class.java))
                v.mMoreTeamsTV -> activity.startActivity(Intent(activity, MyTeamActivity::class.java))
                v.mMoreAccountTV -> activity.startActivity(Intent(activity, AuthorPlatformActivity::class.java))
                // One host activity serves two lists, chosen by the "type" extra: 0 from the
                // podcast link, 1 from the living link.
                v.mMorePodcastTV ->
                    activity.startActivity(Intent(activity, ShowSingleFragmentActivity::class.java).putExtra("type", 0))
                v.mMoreLivingTV ->
                    activity.startActivity(Intent(activity, ShowSingleFragmentActivity::class.java).putExtra("type", 1))
            }
        }

        /**
         * Looked up again on each call from the fragment's root view. requireView throws when the
         * fragment currently has no view.
         */
        private fun groupRV() = v.mFragment.requireView().findViewById<RecyclerView>(R.id.myGroupsRV)

        /**
         * Built anew for each request from the current token, so a new login takes effect on the
         * next call. A null appToken is sent as an empty string.
         */
        private fun headers() = hashMapOf(
            "X-Authorization-With" to KrorainaApplication.userInfoEntity.appToken.orEmpty(),
            "c-app-ver" to "4.0.0",
            "c-app-platform" to "android"
        )

        /**
         * 未读消息红点。
         */
        fun setRedDotState() {
            // Visible only when logged in and IndexActivity.allNoRead is above zero. For example,
            // 3 unread while logged out keeps the dot hidden.
            v.mNewsReddotIV.visibility =
                if (isLogin() && IndexActivity.allNoRead > 0) View.VISIBLE else View.GONE
        }

        /**
         * 头像、昵称与邮箱；未登录时显示“登录”。
         */
        fun updateInfo() {
            if (isLogin()) {
                v.mInfoLL.visibility = View.VISIBLE
                v.mNoLoginTV.visibility = View.GONE
                v.mNameTV.text = KrorainaApplication.userInfoEntity.nick
                // The phone number is shown only when email is null.
                v.mEmailTV.text = KrorainaApplication.userInfoEntity.email ?: KrorainaApplication.userInfoEntity.phone
                Glide.with(v.mFragment).load(KrorainaApplication.userInfoEntity.avatar).circleCrop()
                    .placeholder(R.mipmap.icon_default_face).error(R.mipmap.icon_default_face).into(v.mHeadIV)
            } else {
                v.mInfoLL.visibility = View.GONE
                v.mNoLoginTV.visibility = View.VISIBLE
                v.mHeadIV.setImageResource(R.mipmap.icon_default_face)
                // When logged out, the package text goes back to the free version and every
                // section's adapter is removed. This way no earlier account's data stays on
                // screen.
                v.mPackageInfoTV.text = v.mFragment.getString(R.string.personal_center_free_package)
                v.mPackageExtraInfoTV.text = ""
                v.mMyAccountRV.adapter = null
                v.mMyTeamsRV.adapter = null
                groupRV().adapter = null
                v.mPodcastSubscribeRV.adapter = null
                v.mNoSubscribeLL.visibility = View.VISIBLE
                v.mNoTeamCL.visibility = View.VISIBLE
            }
        }

        /**
         * 我的平台账号（按平台分组）。
         */
        fun getAccountData() {
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(false, AccountDataResult(v), {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).getMyOauthUserGroupByType(headers()))
        }

        /**
         * 当前套餐；没有套餐时为免费版。我的团队随之刷新。
         */
        fun getUserSummaryBalance() {
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(false, SummaryBalanceResult(v), {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).summaryBalance(headers()))
            (v.mFragment as RxFragment).sendRequest(false, TeamListResult(v), {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).queryMyTeams(headers()))
        }

        /**
         * 我订阅的播客专辑（关注的专辑）。
         */
        fun getAttentionAlbums() {
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(false, AttentionAlbumResult(v), {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).getMyAttentionList(MyAttentionParameter(0, 10)))
        }

        /**
         * 我的群组。
         */
        fun getGroupList() {
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(false, GroupListResult(v), {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).queryMyGroups(headers()))
        }
    }

    private class AccountDataResult(private val v: PersonalCenterView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            // The result is used only when it has the right type, succ is true and the fragment
            // still has a view; anything else is ignored.
            if (it is MyOauthUserGroupByTypeEntity && it.succ && v.mFragment.view != null) {
                v.mMyAccountRV.adapter = PersonalSocialAccountAdapter(it.data, v.mFragment)
            }
        }
    }

    private class SummaryBalanceResult(private val v: PersonalCenterView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is UserSummaryBalanceEntry && v.mFragment.view != null) {
                // A package name is shown only when succ is true and the name is non-empty;
                // otherwise the free-package text appears. For example, a success with an empty
                // name shows the free text with the end time. A failure shows the free text and a
                // blank end time.
                v.mPackageInfoTV.text = if (it.succ && it.data.packageName.isNotEmpty()) it.data.packageName
                else v.mFragment.getString(R.string.personal_center_free_package)
                v.mPackageExtraInfoTV.text = if (it.succ) it.data.endTime else ""
            }
        }
    }

    private class TeamListResult(private val v: PersonalCenterView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is TeamEntity && it.succ && v.mFragment.view != null) {
                // An empty team list shows mNoTeamCL, and the adapter is still set, with zero
                // rows.
                v.mNoTeamCL.visibility = if (it.data.isEmpty()) View.VISIBLE else View.GONE
                v.mMyTeamsRV.adapter = PersonalTeamsAdapter(it.data, v.mFragment)
            }
        }
    }

    private class AttentionAlbumResult(private val v: PersonalCenterView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AttentionListEntry && it.succ && v.mFragment.view != null) {
                v.mNoSubscribeLL.visibility = if (it.data.list.isEmpty()) View.VISIBLE else View.GONE
                // A new DelegateAdapter replaces the previous one on every result.
                v.mPodcastSubscribeRV.adapter = DelegateAdapter(v.mPodcastSubscribeRV.layoutManager as VirtualLayoutManager, true).apply {
                    addAdapter(PersonalPodcastAttentionAdapter(it.data.list, LinearLayoutHelper()).apply {
                        // The click handler holds the same list the adapter shows, so a row
                        // position maps directly to its album.
                        setItemOnClickListener(AttentionAlbumClick(v, it.data.list))
                    })
                }
            }
        }
    }

    /** 打开关注的专辑；从个人中心进入，离开详情时暂停播放。 */
    private class AttentionAlbumClick(private val v: PersonalCenterView, private val albums: List<AlbumEntry>) :
        BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
        override fun onClick(position: Int, holder: CriViewHolder) {
            val activity = v.mFragment.parentActivity
            // The album travels under ALBUM_ENTRY, together with the isPersonalEnter flag.
            activity.startActivity(Intent(activity, AlbumDetailActivity::class.java)
                .putExtra(ALBUM_ENTRY, albums[position]).putExtra("isPersonalEnter", true))
        }
    }

    private class GroupListResult(private val v: PersonalCenterView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is GroupListEntity && it.succ && v.mFragment.view != null) {
                // 我管理的在前，我加入的在后
                val manages = it.data["manages"] ?: arrayListOf()
                // Managed groups are copied first, so they fill rows 0 to managesSize - 1. For
                // example, 2 managed and 3 joined give 5 rows, of which rows 0 and 1 are managed.
                val groups = ArrayList<GroupInfo>(manages)
                groups.addAll(it.data["joins"] ?: arrayListOf())
                // The split point is stored on the fragment's presenter before the new adapter is
                // set.
                v.mFragment.mPresenter.managesSize = manages.size
                v.mFragment.requireView().findViewById<RecyclerView>(R.id.myGroupsRV).adapter =
                    PersonalGroupAdapter(groups, v.mFragment)
            }
        }
    }
}
