/*
 * Runs the home screen's startup and refresh requests through a presenter bound to an
 * IndexActivity, storing results in KrorainaApplication's shared fields and in imported constants
 * instead of returning them. getAppStatus starts the main chain: its completion runs checkApp and
 * then getCurrWorkspaceId or getModuleCompetence, and getModuleCompetence moves on to
 * getWorkplaceList, which for a logged-in user also fetches user permissions and then message
 * counts and CCTV categories. Both account loaders rebuild mTeamWithSocialAccountEntity and insert
 * synthetic "all" entries with id "-2" at team, member and platform level. Team invites are
 * answered one at a time from the head of teamInviteInfoList, and the unread comment counters are
 * fetched in a fixed Facebook, LinkedIn, Weibo, YouTube sequence.
 */
package com.solrobex.index

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.removeAllAbandonmentKey
import cn.tortaren.www.frame.util.showToast
import com.google.gson.Gson
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AuthAccountInfoParameter
import com.solrobex.api.CheckEntity
import com.solrobex.api.FacebookLatestCommentNumEntity
import com.solrobex.api.IsAcceptTeamInviteParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.ModuleCompetenceEntry
import com.solrobex.api.OauthCountParameter
import com.solrobex.api.OauthVkAppParameter
import com.solrobex.api.OauthVkGroupParameter
import com.solrobex.api.TeamInviteInfo
import com.solrobex.api.TeamMemberParamDataEntity
import com.solrobex.api.TeamWithSocialAccountEntity
import com.solrobex.api.TeamWithSocialAccountInfoEntity
import com.solrobex.api.TeamWithSocialAccountMembersInfoEntity
import com.solrobex.api.TeamWithSocialAccountMembersPlatformInfoEntity
import com.solrobex.api.TeamWithSocialAccountPlatformInfoEntity
import com.solrobex.api.UserCompetenceEntry
import com.solrobex.api.VKCommunitiesInfo
import com.solrobex.api.WorkplaceListEntity
import com.solrobex.api.WorkplaceListInfo
import com.solrobex.api.WsTokenParameter
import com.solrobex.api.YouTubeCommentPostsEntry
import com.solrobex.api.YouTubeCommentPostsParameter
import com.solrobex.constant.appStatus
import com.solrobex.constant.commentNoReadNum
import com.solrobex.constant.isLogin
import com.solrobex.constant.isNewVersionFirstInstall
import com.solrobex.constant.linkedInCommentNoReadNum
import com.solrobex.constant.weiboCommentNoReadNum
import com.solrobex.constant.workplaceId
import com.solrobex.constant.youtubeRefreshed
import com.solrobex.index.adapter.WorkSpaceAdapter
import com.solrobex.index.fragment.comment.CommentFragment
import com.solrobex.index.fragment.index.IndexFragment
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.splash.SplashActivity
import com.solrobex.widget.MyViewPager
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.requests.VKRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Groups the home screen's view interface and its presenter; the outer class holds no state of its
 * own.
 */
class IndexActivityContract {

    /**
     * Exposes the hosting IndexActivity so the presenter can cast it to RxAppCompatActivity for
     * sendRequest, look up views by id, read its fragments list and call its loginOut and
     * updateViewPager.
     */
    interface IndexActivityView : BaseContract.BaseView {
        val mActivity: IndexActivity
    }

    /**
     * Holds no data of its own beyond the invite queue and the VK flag, so callers must read
     * KrorainaApplication fields after a request's callbacks have run. Every request is sent
     * through v.mActivity cast to RxAppCompatActivity.
     */
    class IndexActivityPresenter(val v: IndexActivityView) : BaseContract.BasePresenter<IndexActivityView>(v) {

        /**
         * Set to true in oauthVKGroup's completion and never reset here, so after one successful
         * VK community upload, later getVKCommunities calls on this presenter do nothing.
         */
        private var isRequest = false

        /**
         * Pending invites, with index 0 always the one shown or answered. teamInviteDialog's
         * creation and both of its buttons read index 0, so the list must be non-empty when the
         * dialog is first accessed or a button is pressed.
         */
        val teamInviteInfoList: ArrayList<TeamInviteInfo> by lazy { ArrayList<TeamInviteInfo>() }

        /**
         * 邀请参加协作
         */
        val teamInviteDialog: PlatformQuotaTipDialog by lazy {
            // The text is formatted from the head invite only on first access, because the dialog
            // is lazy; later invites update it through setContentText in isAcceptTeamInvite.
            PlatformQuotaTipDialog(v.mActivity as AppCompatActivity,
                v.mActivity.getString(R.string.team_invite),
                4,
                String.format(
                    v.mActivity.getString(R.string.hint_invite_join_in_team),
                    teamInviteInfoList[0].sendName,
                    teamInviteInfoList[0].groupName
                )) {
                // Confirming answers the head invite with "IN", passing its message id and group
                // id.
                isAcceptTeamInvite(teamInviteInfoList[0].id, "IN", teamInviteInfoList[0].groupId)
            }.apply {
                // The top area is shown and both buttons are relabeled: the left one reads as
                // refuse in grey, the right one as join in blue.
                topLayoutVisibility = View.VISIBLE
                leftButtonTextColor = "#999999"
                leftButtonText = v.mActivity.getString(R.string.status_post_refuse)
                rightButtonTextColor = "#007DD9"
                rightButtonText = v.mActivity.getString(R.string.join_in)
                // The cancel button's listener is replaced so that declining dismisses the dialog
                // and then answers the head invite with "OUT". The request's completion removes
                // that invite.
                cancelButton.setOnClickListener {
                    Log.v("TAG", "teamInviteDialog getCancelButton().setOnClickListener")
                    dismiss()
                    isAcceptTeamInvite(teamInviteInfoList[0].id, "OUT", teamInviteInfoList[0].groupId)
                }
            }
        }

        /**
         * Nothing happens on view creation; work begins only when one of the public fetch methods
         * is called.
         */
        override fun onCreateView() {
        }

        override fun onClick(view: View?) {}

        /**
         * Used to deep-copy members and platforms with a JSON round trip, so entries merged into
         * the "-2" team are separate objects from those in the real teams, and to parse VK
         * community objects.
         */
        private val gson: Gson by lazy { Gson() }

        /**
         * Both "false" and an empty workplaceId load the teams plus single accounts; any other id
         * loads only the current team's members. Example: workplaceId "abc" leads to
         * getTeamMemberParamData. isUpdateViewpager only goes to the completion handler.
         */
        fun getMessageCount(isUpdateViewpager: Boolean = true) {
            if (workplaceId != "false" && workplaceId.isNotEmpty()) {
                getTeamMemberParamData(isUpdateViewpager)
            } else {
                getTeamAndSingleAccountData(isUpdateViewpager)
            }
        }

        /**
         * Makes the reply the shared entity and then adds three layers of "all" entries in order:
         * a "-2" team at index 0 merging members of every non-frozen team, a "-2" member at the
         * head of each team, and an all-platform at the head of each member's platform list. The
         * order matters: the later two loops also walk the new "-2" team, so it receives its own
         * "-2" member and all-platform rows.
         */
        private fun getTeamAndSingleAccountData(isUpdateViewpager: Boolean) {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                true,
                {
                    // A reply of another type, or one with succ false, leaves the shared entity as
                    // it was.
                    if (it is TeamWithSocialAccountEntity) {
                        if (it.succ) {
                            // The reply object itself becomes the shared entity, so every
                            // insertion below changes it in place.
                            KrorainaApplication.mTeamWithSocialAccountEntity = it
                            // The argument, including its member list, is built before add runs,
                            // so the merge below sees only the real teams and not the "-2" team
                            // itself.
                            KrorainaApplication.mTeamWithSocialAccountEntity
                                ?.data?.add(
                                    0,
                                    TeamWithSocialAccountInfoEntity(
                                        false,
                                        v.mActivity.getString(R.string.fragment_index_data_change_all),
                                        false,
                                        "-2",
                                        ArrayList<TeamWithSocialAccountMembersInfoEntity>().apply {
                                            // Frozen teams contribute no members. Members are
                                            // merged by userId: the first time a userId appears, a
                                            // JSON copy is appended; later sightings only add to
                                            // that copy.
                                            KrorainaApplication.mTeamWithSocialAccountEntity?.data?.run {
                                                this.filter { !it.frozen }.forEach { filterTeam ->
                                                    filterTeam.members?.forEach {
                                                        // The allMatch lambda finds an earlier copy with the
                                                        // same userId, adds copies of platforms whose name
                                                        // that copy lacks, and returns false to block
                                                        // another append. Example: team A has user 7 with X,
                                                        // team B has user 7 with X and Y; the "-2" team ends
                                                        // with one user 7 holding X and a copy of Y.
                                                        if (this@apply.stream().allMatch { all ->
                                                                if (all.userId == it.userId) {
                                                                    // If the stored copy's platform list is null, the
                                                                    // safe call yields null, the comparison with true
                                                                    // fails, and no platform is added.
                                                                    it.memberPlatform?.forEach { f ->
                                                                        if (all.memberPlatform?.stream()?.allMatch { k ->
                                                                                k.name != f.name
                                                                            } == true) {
                                                                            all.memberPlatform?.add(
                                                                                gson.fromJson(
                                                                                    gson.toJson(f),
                                                                                    TeamWithSocialAccountMembersPlatformInfoEntity::class.java
                                                                                )
                                                                            )
                                                                        }
                                                                    }
                                                                    // Only the signed-in user's own entry takes the
                                                                    // nickname from each later team, so the last
                                                                    // non-frozen team visited decides that nickname.
                                                                    if (all.userId == KrorainaApplication.userInfoEntity.id) {
                                                                        all.nickname = it.nickname
                                                                    }
                                                                    // Returning false ends allMatch early and marks the
                                                                    // member as already present, which skips the append
                                                                    // below.
                                                                    return@allMatch false
                                                                }
                                                                true
                                                            }) {
                                                            this@apply.add(
                                                                gson.fromJson(
                                                                    gson.toJson(it),
                                                                    TeamWithSocialAccountMembersInfoEntity::class.java
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    )
                                )
                            // Each team with a member list, including the "-2" team, gets a "-2"
                            // member at index 0 whose platforms are the union of its members'
                            // platforms, deduplicated by name. These platform objects are the same
                            // instances the members hold, not copies.
                            KrorainaApplication.mTeamWithSocialAccountEntity?.data?.forEach {
                                if (it.members != null) {
                                    it.members.add(
                                        0, TeamWithSocialAccountMembersInfoEntity(
                                            userId = "-2",
                                            nickname = v.mActivity.getString(R.string.fragment_index_data_change_all),
                                            memberPlatform = ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>().apply {
                                                // When two members have a platform with the same
                                                // name, only the first one met is kept, so the "-2"
                                                // member's entry carries that member's
                                                // oauthUserList.
                                                it.members.forEach { f ->
                                                    f.memberPlatform?.forEach { t ->
                                                        if (stream().allMatch { k ->
                                                                k.name != t.name
                                                            }) {
                                                            add(t)
                                                        }
                                                    }
                                                }
                                            }
                                        )
                                    )
                                }
                            }
                            // Gives every member, including the "-2" members, a leading platform
                            // named by the all-string whose account list merges all of that
                            // member's platforms by id. Example: X with accounts 1, 2 and Y with
                            // accounts 2, 3 give an all-platform listing 1, 2, 3.
                            KrorainaApplication.mTeamWithSocialAccountEntity?.data?.forEach {
                                it.members?.forEach { forIt ->
                                    if (!(forIt.memberPlatform.isNullOrEmpty()) &&
                                        forIt.memberPlatform[0]?.name != v.mActivity.getString(R.string.fragment_index_data_change_all) &&
                                        forIt.memberPlatform != null) {
                                        // Null or empty platform lists are left alone, and a list
                                        // whose first entry already carries the all-string name
                                        // does not receive a second one. The new entry is built
                                        // before insertion, so its own empty account list is not
                                        // scanned.
                                        forIt.memberPlatform.add(
                                            0, TeamWithSocialAccountMembersPlatformInfoEntity(
                                                v.mActivity.getString(R.string.fragment_index_data_change_all),
                                                oauthUserList = ArrayList<TeamWithSocialAccountPlatformInfoEntity>().apply {
                                                    forIt.memberPlatform?.forEach { forMemberPlatform ->
                                                        forMemberPlatform.oauthUserList?.forEach { forUserList ->
                                                            if (stream().allMatch { s ->
                                                                    s.id != forUserList.id
                                                                }) {
                                                                add(forUserList)
                                                            }
                                                        }
                                                    }
                                                }
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                },
                GetTeamAndSingleAccountDataOnError,
                GetTeamAndSingleAccountDataOnComplete(isUpdateViewpager, this),
                v.getRequestInstance().create(KrorainaService::class.java).getTeamAndSingleAccount()
            )
        }

        /**
         * Builds the shared entity from scratch out of a flat member list for the current team,
         * then applies the same three "all" insertions as getTeamAndSingleAccountData. Both paths
         * therefore leave the "-2" team at index 0, followed by the real team or teams.
         */
        private fun getTeamMemberParamData(isUpdateViewpager: Boolean) {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                true,
                {
                    if (it is TeamMemberParamDataEntity) {
                        if (it.succ) {
                            // haveTeam is set on every successful reply; the flag is never set
                            // false on this path.
                            KrorainaApplication.haveTeam = true
                            // The team's name, frozen flag and id are read from the first entry,
                            // so this path needs the reply to hold at least one entry.
                            KrorainaApplication.mTeamWithSocialAccountEntity = TeamWithSocialAccountEntity(
                                ArrayList<TeamWithSocialAccountInfoEntity>().apply {
                                    add(
                                        TeamWithSocialAccountInfoEntity(
                                            false, it.data[0].team.teamName, it.data[0].team
                                                .frozen,
                                            it.data[0].team.id,
                                            ArrayList<TeamWithSocialAccountMembersInfoEntity>().apply {
                                                // Each entry becomes one member carrying its userId,
                                                // nickname, userDelete flag and platform list. The
                                                // platform list object is passed through as is, so
                                                // the insertions below change the reply's own lists.
                                                it.data.forEach { entry ->
                                                    add(
                                                        TeamWithSocialAccountMembersInfoEntity(
                                                            entry.userId,
                                                            entry.nickname,
                                                            entry.memberPlatform,
                                                            entry.userDelete
                                                        )
                                                    )
                                                }
                                            }
                                        )
                                    )
                                })

                            // With only one real team, the "-2" team gets JSON copies of that
                            // team's members, or an empty member list if the team is frozen.
                            KrorainaApplication.mTeamWithSocialAccountEntity
                                ?.data?.add(
                                    0,
                                    TeamWithSocialAccountInfoEntity(
                                        false,
                                        v.mActivity.getString(R.string.fragment_index_data_change_all),
                                        false,
                                        "-2",
                                        ArrayList<TeamWithSocialAccountMembersInfoEntity>().apply {
                                            // The merge runs before the add, so the team list
                                            // holds only the one real team here.
                                            KrorainaApplication.mTeamWithSocialAccountEntity?.data?.run {
                                                this.filter { !it.frozen }.forEach { filterTeam ->
                                                    filterTeam.members?.forEach {
                                                        if (this@apply.stream().allMatch { all ->
                                                                if (all.userId == it.userId) {
                                                                    it.memberPlatform?.forEach { f ->
                                                                        if (all.memberPlatform?.stream()?.allMatch { k ->
                                                                                k.name != f.name
                                                                            } == true) {
                                                                            all.memberPlatform?.add(
                                                                                gson.fromJson(
                                                                                    gson.toJson(f),
                                                                                    TeamWithSocialAccountMembersPlatformInfoEntity::class.java
                                                                                )
                                                                            )
                                                                        }
                                                                    }
                                                                    if (all.userId == KrorainaApplication.userInfoEntity.id) {
                                                                        all.nickname = it.nickname
                                                                    }
                                                                    return@allMatch false
                                                                }
                                                                true
                                                            }) {
                                                            this@apply.add(
                                                                gson.fromJson(
                                                                    gson.toJson(it),
                                                                    TeamWithSocialAccountMembersInfoEntity::class.java
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    )
                                )
                            // Same per-team "-2" member as in getTeamAndSingleAccountData: the
                            // name-deduplicated union of each member's platforms.
                            KrorainaApplication.mTeamWithSocialAccountEntity?.data?.forEach {
                                if (it.members != null) {
                                    it.members.add(
                                        0, TeamWithSocialAccountMembersInfoEntity(
                                            userId = "-2",
                                            nickname = v.mActivity.getString(R.string.fragment_index_data_change_all),
                                            memberPlatform = ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>().apply {
                                                it.members.forEach { f ->
                                                    f.memberPlatform?.forEach { t ->
                                                        if (stream().allMatch { k ->
                                                                k.name != t.name
                                                            }) {
                                                            add(t)
                                                        }
                                                    }
                                                }
                                            }
                                        )
                                    )
                                }
                            }
                            // Same per-member all-platform with accounts merged by id; members
                            // whose platform list is null or empty get none.
                            KrorainaApplication.mTeamWithSocialAccountEntity?.data?.forEach {
                                it.members?.forEach { forIt ->
                                    if (!(forIt.memberPlatform.isNullOrEmpty()) &&
                                        forIt.memberPlatform[0]?.name != v.mActivity.getString(R.string.fragment_index_data_change_all) &&
                                        forIt.memberPlatform != null) {
                                        forIt.memberPlatform.add(
                                            0, TeamWithSocialAccountMembersPlatformInfoEntity(
                                                v.mActivity.getString(R.string.fragment_index_data_change_all),
                                                oauthUserList = ArrayList<TeamWithSocialAccountPlatformInfoEntity>().apply {
                                                    forIt.memberPlatform?.forEach { forMemberPlatform ->
                                                        forMemberPlatform.oauthUserList?.forEach { forUserList ->
                                                            if (stream().allMatch { s ->
                                                                    s.id != forUserList.id
                                                                }) {
                                                                add(forUserList)
                                                            }
                                                        }
                                                    }
                                                }
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                },
                GetTeamMemberParamDataOnError,
                GetTeamMemberParamDataOnComplete(isUpdateViewpager, this),
                v.getRequestInstance().create(KrorainaService::class.java).getTeamMemberParamData()
            )
        }

        /**
         * Called only from getUserCompetence's completion once the login is still valid. All
         * handling is in the named handler objects.
         */
        private fun getCCTVCategory() {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false,
                GetCCTVCategoryOnSuccess,
                CctvCategoryErrorHandler,
                GetCCTVCategoryOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getCCTVCategory()
            )
        }

        /**
         * On success, stores the module flags, posts "refreshObserveOauthList" on the default
         * EventBus, and starts getWorkplaceList, which in turn refreshes user permissions for a
         * logged-in user.
         */
        fun getModuleCompetence() {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                true,
                {
                    if (it is ModuleCompetenceEntry) {
                        if (it.succ) {
                            // Module flags count as on only when the value equals 1, so a missing
                            // key reads as off. Example: data {"live": 1} gives haveLiveModule
                            // true and havePodcastModule false.
                            KrorainaApplication.haveLiveModule = it.data["live"] == 1
                            KrorainaApplication.havePodcastModule = it.data["oauth:podcast"] == 1
                            KrorainaApplication.moduleCompetenceEntry = it.data
                            EventBus.getDefault().post("refreshObserveOauthList")
                            getWorkplaceList()

                            try {
                                // The pager may have no adapter or no pages yet during startup.
                                // The checks let each IndexFragment update its package tip only
                                // once pages exist, and the catch prints any exception instead of
                                // ending the callback.
                                if (v.mActivity.fragments.isNotEmpty()
                                    && v.mActivity.findViewById<MyViewPager>(R.id.viewPager).adapter != null
                                    && v.mActivity.findViewById<MyViewPager>(R.id.viewPager).adapter?.count ?: 0 > 0) {
                                    v.mActivity.fragments.forEach { fragment ->
                                        if (fragment is IndexFragment) {
                                            fragment.mPresenter.setPackageUpdrageTipShowState()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // A reply with succ false only shows the server message; module flags
                            // keep their old values and the workplace list is not loaded.
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // Only errors whose message contains "No network" are handled: the user is
                    // told, logged out and the pager is rebuilt. Any other error is ignored here.
                    if (it.message != null && it.message?.contains("No network") == true) {
                        showToast(
                            v.mActivity,
                            v.mActivity.getString(R.string.index_current_network_not_smooth)
                        )
                        v.mActivity.loginOut()
                        Log.e("indexlog getModuleCompetence", "getModuleCompetence: " + it.message)
                        v.mActivity.updateViewPager()
                    }
                },
                {},
                v.getRequestInstance().create(KrorainaService::class.java).getModuleCompetence()
            )
        }

        private fun getUserCompetence() {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false,
                {
                    // The permission reply replaces userInfoEntity, but the locally held appToken
                    // is copied into it first, so this swap never changes the token.
                    if (it is UserCompetenceEntry) {
                        if (it.succ) {
                            // createLive needs the "live" permission and a logged-in state; succ
                            // is already known to be true here.
                            IndexActivity.createLive =
                                it.succ && it.data.allPerms.contains("live") && isLogin()
                            it.data.appToken = KrorainaApplication.userInfoEntity.appToken
                            KrorainaApplication.userInfoEntity = it.data
                            // The persisted Realm copy is updated only if one exists. Null reply
                            // fields are stored as empty strings, the writes run in one
                            // transaction, and use closes the default instance afterwards.
                            if (KrorainaApplication.userInfoRealm != null) {
                                Realm.getDefaultInstance().use { db -> db.executeTransaction { realm ->
                                    KrorainaApplication.userInfoRealm?.appToken = it.data.appToken ?: ""
                                    KrorainaApplication.userInfoRealm?.nick = it.data.nick ?: ""
                                    KrorainaApplication.userInfoRealm?.company = it.data.company ?: ""
                                    KrorainaApplication.userInfoRealm?.email = it.data.email ?: ""
                                    KrorainaApplication.userInfoRealm?.avatar = it.data.avatar ?: ""
                                } }
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                GetUserCompetenceOnError,
                {
                    // A valid login continues with the message counts, passing false for
                    // isUpdateViewpager, and then the CCTV categories. An expired login finishes
                    // every tracked activity and restarts at SplashActivity.
                    if (!v.mActivity.isLoginExpiration()) {
                        getMessageCount(false)
                        getCCTVCategory()
                        // 登录用户的开关与权限已取到：其余标签页此时建好，此后一直留着
                        v.mActivity.findViewById<MyViewPager>(R.id.viewPager).offscreenPageLimit = v.mActivity.fragments.size
                    } else {
                        KrorainaApplication.activityList.forEach {
                            it.finish()
                        }
                        v.mActivity.startActivity(
                            Intent(v.mActivity, SplashActivity::class.java)
                        )
                    }
                },
                v.getRequestInstance().create(KrorainaService::class.java).getUserCompetence()
            )
        }

        /**
         * With the default false, a logged-out user only gets a pager rebuild and no request,
         * while a logged-in user also triggers getUserCompetence before the list request is sent.
         * Passing true skips both the login check and the permission refresh, as
         * isAcceptTeamInvite does after the last invite.
         */
        fun getWorkplaceList(isTeamChangeRefreshWorkplace: Boolean = false) {
            if (!isTeamChangeRefreshWorkplace) {
                if (isLogin()) {
                    getUserCompetence()
                } else {
                    Log.e("indexlog getWorkplaceList", "isLogin = false")
                    v.mActivity.updateViewPager()
                    return
                }
            }
            (v.mActivity as RxAppCompatActivity).sendRequest(
                true,
                {
                    if (it is WorkplaceListEntity) {
                        if (it.succ) {
                            // haveTeam shows whether the server returned any workplace; the drawer
                            // list is rebuilt only on a successful reply.
                            KrorainaApplication.haveTeam = it.data.size > 0
                            getRecombineWorkspaceList(it.data)
                        }
                    }
                },
                GetWorkplaceListOnError,
                GetWorkplaceListOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getWorkplaceList()
            )
        }

        /**
         * Rebuilds the shared workplaceList from scratch: a title entry, the user's own entry with
         * an empty id, then, where present, a "created" title with non-invitee teams and a
         * "joined" title with invitee teams. Input order is kept within each group, and every
         * team's workspaceType is set to 2. Example: [A invitee, B not] gives [title, self,
         * created title, B, joined title, A].
         */
        fun getRecombineWorkspaceList(data: ArrayList<WorkplaceListInfo>) {
            KrorainaApplication.workplaceList = ArrayList()
            val singleTeam = ArrayList<WorkplaceListInfo>()
            KrorainaApplication.workplaceList?.add(
                WorkplaceListInfo(
                    "-1", v.mActivity.getString(R.string.single_workplace), "-1", "-1",
                    true, 0, ""
                )
            )
            KrorainaApplication.workplaceList?.add(
                WorkplaceListInfo(
                    "", KrorainaApplication.userInfoEntity.nick
                        ?: "", "-1", "-1",
                    true, 1, ""
                )
            )
            // currentInvitee starts true and takes the invitee flag of the team whose id equals
            // workplaceId. If no team matches, it stays true.
            IndexActivity.currentInvitee = true
            data.forEach {
                if (!it.invitee) {
                    it.workspaceType = 2
                    singleTeam.add(it)
                }
                if (it.id == workplaceId) {
                    IndexActivity.currentInvitee = it.invitee
                }
            }
            // A group's title is added only when the group has at least one team, so an empty
            // group leaves no title entry behind.
            if (singleTeam.size > 0) {
                KrorainaApplication.workplaceList?.add(
                    WorkplaceListInfo(
                        "-1", v.mActivity.getString(R.string.created_team), "-1", "-1",
                        true, 0, ""
                    )
                )
                KrorainaApplication.workplaceList?.addAll(singleTeam)
                // The scratch list is cleared so the second pass can reuse it for the invitee
                // teams.
                singleTeam.clear()
            }
            data.forEach {
                if (it.invitee) {
                    it.workspaceType = 2
                    singleTeam.add(it)
                }
                if (it.id == workplaceId) {
                    IndexActivity.currentInvitee = it.invitee
                }
            }
            if (singleTeam.size > 0) {
                KrorainaApplication.workplaceList?.add(
                    WorkplaceListInfo(
                        "-1", v.mActivity.getString(R.string.joined_team), "-1", "-1",
                        true, 0, ""
                    )
                )
                KrorainaApplication.workplaceList?.addAll(singleTeam)
                singleTeam.clear()
            }

            // defaultWorkSpace is cleared when its text appears nowhere in the list's toString.
            // This is a substring search over every field of every entry, not a comparison of ids.
            if (!KrorainaApplication.workplaceList.toString().contains(KrorainaApplication.userInfoEntity.defaultWorkSpace)) {
                KrorainaApplication.userInfoEntity.defaultWorkSpace = ""
            }

            // A new adapter is set on every rebuild, so the drawer shows the list that was just
            // built.
            v.mActivity.findViewById<RecyclerView>(R.id.workspaceRV).adapter =
                WorkSpaceAdapter(KrorainaApplication.workplaceList ?: ArrayList(), v.mActivity)
            (v.mActivity.findViewById<RecyclerView>(R.id.workspaceRV).adapter as WorkSpaceAdapter).notifyDataSetChanged()
        }

        /**
         * This refreshes user data with init "init" and then always moves on to module
         * permissions, whatever the first reply was.
         */
        fun getCurrWorkspaceId() {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false, GetCurrWorkspaceIdOnSuccess, GetCurrWorkspaceIdOnError,
                { getModuleCompetence() },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .getUserCompetence(init = "init")
            )
        }

        /**
         * Does nothing unless appStatus is true. Any notice type other than "SILENT" shows an
         * update dialog whose confirm button opens downloadUrl with ACTION_VIEW; "FORCE" makes the
         * dialog non-cancelable and gives it no cancel button.
         */
        private fun checkApp() {
            if (!appStatus) {
                return
            }
            (v.mActivity as RxAppCompatActivity).sendRequest(
                true, {
                    if (it is CheckEntity) {
                        Log.e("TAG", "checkApp IT=" + it)
                        if (it.succ && it.data != null) {
                            if (it.data?.noticeType != "SILENT") {
                                val builder = AlertDialog.Builder(v.mActivity)
                                builder.setMessage(it.data?.message ?: "")
                                builder.setTitle(v.mActivity.getString(R.string.index_have_new_version))
                                // Confirming only opens the link; nothing in this handler
                                // continues the invite or version-tip chain.
                                builder.setPositiveButton(v.mActivity.getString(R.string.upgrade)) { _, _ ->
                                    val uri = Uri.parse(it.data?.downloadUrl ?: "")
                                    v.mActivity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                                }
                                if (it.data?.noticeType == "FORCE") {
                                    builder.setCancelable(false)
                                } else {
                                    // Cancelling a dialog that is not forced continues with the
                                    // module check that decides on the new-version popup.
                                    builder.setNegativeButton(v.mActivity.getString(R.string.cancel)) { dialog, _ ->
                                        dialog.dismiss()
                                        setNewVersionPopupWindowShowState()
                                    }
                                }
                                builder.create()
                                builder.show()
                            } else {
                                // 新版本提示仅针对 3.1.0 版本
                                if (isNewVersionFirstInstall && "4.0.0" == "3.1.0") {
                                    setNewVersionPopupWindowShowState()
                                } else {
                                    getTeamInviteMessage()
                                }
                            }
                        } else {
                            // A failed check, or one with no data, takes the same path as a silent
                            // notice.
                            if (isNewVersionFirstInstall && "4.0.0" == "3.1.0") {
                                setNewVersionPopupWindowShowState()
                            } else {
                                getTeamInviteMessage()
                            }
                        }
                    }
                }, CheckAppOnError, CheckAppOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).check()
            )
        }

        /**
         * Fetches module permissions again and stores them as getModuleCompetence does, but
         * without the EventBus post or the workplace reload. When the popup conditions hold, it
         * removes the abandonment keys and clears the first-install flag so the popup shows once;
         * otherwise it checks invites with no delay.
         */
        private fun setNewVersionPopupWindowShowState() {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                true,
                {
                    if (it is ModuleCompetenceEntry) {
                        if (it.succ) {
                            KrorainaApplication.haveLiveModule = it.data["live"] == 1
                            KrorainaApplication.havePodcastModule = it.data["oauth:podcast"] == 1
                            KrorainaApplication.moduleCompetenceEntry = it.data
                            if (KrorainaApplication.moduleCompetenceEntry["oauth:tiktok"] != null &&
                                KrorainaApplication.moduleCompetenceEntry["oauth:tiktok"] == 1 && isNewVersionFirstInstall && "4.0.0" == "3.1.0"
                            ) {
                                removeAllAbandonmentKey()
                                isNewVersionFirstInstall = false
                                showNewVersionPopupWindow()
                            } else {
                                getTeamInviteMessage(0L)
                            }
                        }
                    }
                },
                SetNewVersionPopupWindowShowStateOnError,
                SetNewVersionPopupWindowShowStateOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getModuleCompetence()
            )
        }

        /**
         * 获取邀请参与协作信息
         */
        fun getTeamInviteMessage(millisecond: Long = 500L) {
            // Logged-out users get no request. The invite request is sent from a timer delivered
            // on the main thread; the delay defaults to 500 ms, and
            // setNewVersionPopupWindowShowState passes 0.
            if (isLogin()) {
                Observable.timer(millisecond, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        (v.mActivity as RxAppCompatActivity).sendRequest(
                            false, GetTeamInviteMessageOnSuccess(this), GetTeamInviteMessageOnError, GetTeamInviteMessageOnComplete,
                            v.getRequestInstance().create(KrorainaService::class.java).getTeamInviteMessage()
                        )
                    }
            }
        }

        /**
         * 是否接受邀请
         */
        fun isAcceptTeamInvite(messageId: String, invitationStatus: String, teamId: String) {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false, IsAcceptTeamInviteOnSuccess(invitationStatus, this), IsAcceptTeamInviteOnError,
                {
                    // The answered invite is removed from the head. The next one, if any, is shown
                    // with fresh text. After the last one, the workplaces are reloaded with true,
                    // which skips the login check and the permission refresh.
                    teamInviteInfoList.removeAt(0)
                    if (teamInviteInfoList.size > 0) {
                        teamInviteDialog.setContentText(
                            String.format(
                                v.mActivity.getString(R.string.hint_invite_join_in_team),
                                teamInviteInfoList[0].sendName,
                                teamInviteInfoList[0].groupName
                            )
                        )
                        teamInviteDialog.show()
                    } else {
                        getWorkplaceList(true)
                    }
                },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .isAcceptTeamInvite(
                        IsAcceptTeamInviteParameter(
                            messageId, invitationStatus, AuthAccountInfoParameter
                                (
                                teamId
                            )
                        )
                    )
            )
        }

        /**
         * Calls VK's groups.getById with the given string as group_ids and parses the reply's
         * "response" array.
         */
        private inner class VKGroupRequest(ids: String = "") : VKRequest<ArrayList<VKCommunitiesInfo>>("groups.getById") {
            init {
                addParam("group_ids", ids)
            }

            override fun parse(r: JSONObject): ArrayList<VKCommunitiesInfo> {
                val list = ArrayList<VKCommunitiesInfo>()
                val jsonArray = r.getJSONArray("response")
                val length = jsonArray.length()
                // An empty response array gives an empty list. Only entries whose is_closed is 0
                // are parsed by Gson into VKCommunitiesInfo; any other value drops the entry.
                for (i in 0..length - 1) {
                    if (jsonArray.getJSONObject(i).getInt("is_closed") == 0) {
                        list.add(
                            gson.fromJson(
                                jsonArray.getJSONObject(i).toString(),
                                VKCommunitiesInfo::class.java
                            )
                        )
                    }
                }
                return list
            }
        }

        /*
        * 获取VK社群信息
        * */
        fun getVKCommunities(groupIds: String) {
            // Runs only while isRequest is false and the VK SDK reports a login. A failure is only
            // printed and leaves isRequest false, so a later call tries again.
            if (!isRequest) {
                if (VK.isLoggedIn()) {
                    VK.execute(VKGroupRequest(groupIds), object : VKApiCallback<ArrayList<VKCommunitiesInfo>> {
                        override fun success(result: ArrayList<VKCommunitiesInfo>) {
                            oauthVKGroup(result)
                        }

                        override fun fail(error: Exception) {
                            error.printStackTrace()
                        }
                    })
                }
            }
        }

        /*
        * VK社群新增配置
        * */
        private fun oauthVKGroup(data: ArrayList<VKCommunitiesInfo>) {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false, OauthVKGroupOnSuccess, OauthVKGroupOnError,
                { isRequest = true },
                v.mActivity.getRetrofit().create(KrorainaService::class.java)
                    .oauthVKApp(
                        OauthVkAppParameter(
                            VK.getUserId().toString(), "", "", "VK", "", "",
                            ArrayList<OauthVkGroupParameter>().apply {
                                // Each open community becomes one group entry under platform "VK",
                                // with its name in two fields and photo_100 in two fields. The
                                // entries travel under the VK user id in a single upload request.
                                data.forEach {
                                    add(
                                        OauthVkGroupParameter(
                                            it.id, it.name, it.name,
                                            "VK", it.photo_100, it.photo_100,
                                        )
                                    )
                                }
                            }
                        )
                    )
            )
        }

        /**
         * Skipped when logged out or when the web socket is already open, so repeated calls do not
         * fetch a token while a connection is live.
         */
        fun getWsToken() {
            if (!isLogin() || IndexActivity.webSocketService.isWebSocketOpen()) {
                return
            }
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false, GetWsTokenOnSuccess, GetWsTokenOnError, GetWsTokenOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getWsToken(WsTokenParameter(KrorainaApplication.userInfoEntity.id))
            )
        }

        /**
         * Starts the startup chain. Its completion runs both the version check and the permission
         * chain, whatever the status reply was.
         */
        fun getAppStatus() {
            (v.mActivity as RxAppCompatActivity).sendRequest(
                true, GetAppStatusOnSuccess, GetAppStatusOnError,
                {
                    checkApp()
                    // A logged-in user first refreshes user data with init "init". A logged-out
                    // user goes straight to module permissions.
                    if (isLogin()) getCurrWorkspaceId() else getModuleCompetence()
                },
                v.mActivity.getRetrofit().create(KrorainaService::class.java).getAppStatus()
            )
        }

        /**
         * First step of a four-step chain: Facebook, LinkedIn, Weibo, then YouTube. Each next step
         * starts from this success callback whether or not succ is true, and a failed count leaves
         * the stored number unchanged.
         */
        fun getFacebookLatestCommentNum() {
            if (!isLogin()) {
                return
            }
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false,
                {
                    if (it is FacebookLatestCommentNumEntity) {
                        if (it.succ) {
                            commentNoReadNum = it.data.count
                        }
                        getLinkedInLatestCommentNum()
                    }
                },
                GetFacebookLatestCommentNumOnError,
                GetFacebookLatestCommentNumOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getFacebookLatestCommentNum(OauthCountParameter())
            )
        }

        private fun getLinkedInLatestCommentNum() {
            if (!isLogin()) {
                return
            }
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false,
                {
                    // LinkedIn replies are read as FacebookLatestCommentNumEntity too; a reply of
                    // any other type ends the chain here.
                    if (it is FacebookLatestCommentNumEntity) {
                        if (it.succ) {
                            linkedInCommentNoReadNum = it.data.count
                        }
                        getWeiboLatestCommentNum()
                    }
                },
                GetLinkedInLatestCommentNumOnError,
                GetLinkedInLatestCommentNumOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getLinkedInLatestCommentNum(OauthCountParameter())
            )
        }

        private fun getWeiboLatestCommentNum() {
            if (!isLogin()) {
                return
            }
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false,
                {
                    // Weibo's count uses the same entity type, and this step hands on to the
                    // YouTube request that redraws the badges.
                    if (it is FacebookLatestCommentNumEntity) {
                        if (it.succ) {
                            weiboCommentNoReadNum = it.data.count
                        }
                        getYouTubeCommentList()
                    }
                },
                GetWeiboLatestCommentNumOnError,
                GetWeiboLatestCommentNumOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getWeiboLatestCommentNum(OauthCountParameter())
            )
        }

        private fun getYouTubeCommentList() {
            if (!isLogin()) {
                return
            }
            (v.mActivity as RxAppCompatActivity).sendRequest(
                false,
                {
                    if (it is YouTubeCommentPostsEntry) {
                        if (it.succ) {
                            // A failed reply with code 500 leaves youtubeRefreshed as it was; any
                            // other failure sets it to false. Example: code 401 gives false.
                            youtubeRefreshed = it.data.refreshed
                        } else if (it.code != 500) {
                            youtubeRefreshed = false
                        }

                        // The tab indicator and every added CommentFragment redraw after each
                        // YouTube reply, success or not, so they show all four values stored by
                        // the chain.
                        v.mActivity.findViewById<MagicIndicator>(R.id.magicIndicator)
                            .navigator?.notifyDataSetChanged()

                        for (fragment in v.mActivity.fragments) {
                            if (fragment is CommentFragment) {
                                if (fragment.isAdded) {
                                    fragment.updateCommentCountView()
                                }
                            }
                        }
                    }
                },
                GetYouTubeCommentListOnError,
                GetYouTubeCommentListOnComplete,
                v.getRequestInstance().create(KrorainaService::class.java).getYouTubeCommentPosts(YouTubeCommentPostsParameter(
                    1, "20", ""
                ))
            )
        }

        /**
         * 显示新版本更新提示弹窗
         */
        private fun showNewVersionPopupWindow() {
            // Shows a full-screen popup that does not take focus, with a transparent background,
            // anchored under the drawer layout, and dims the window to 0.3.
            val contentView = v.mActivity.layoutInflater.inflate(R.layout.layout_new_version_update_tip, null, false)
            val mPopupWindow = PopupWindow(contentView, MATCH_PARENT, MATCH_PARENT, false).apply {
                animationStyle = R.anim.anim_pop
                setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                isOutsideTouchable = false
            }
            mPopupWindow.contentView.findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener {
                mPopupWindow.dismiss()
            }
            mPopupWindow.contentView.findViewById<AppCompatTextView>(R.id.knowTV).setOnClickListener {
                mPopupWindow.dismiss()
            }
            // Any dismissal, by the close icon or the acknowledge text, restores full alpha and
            // checks invites after the default 500 ms.
            mPopupWindow.setOnDismissListener {
                windowAlpha(1f)
                getTeamInviteMessage()
            }
            mPopupWindow.showAsDropDown(v.mActivity.findViewById<DrawerLayout>(R.id.drawerLayout), 0, 0)
            windowAlpha(0.3f)
        }

        /**
         * Changes the activity window's alpha by editing its attributes object and assigning it
         * back; the assignment is what makes the window apply the change.
         */
        private fun windowAlpha(alpha: Float) {
            val wlBackground = v.mActivity.window.attributes
            wlBackground.alpha = alpha
            v.mActivity.window.attributes = wlBackground
        }
    }
}
