/*
 * Drives a message screen that lists either Facebook comments or YouTube video comment posts,
 * switching between them with tab clicks and filtering them by processing state. MessagePresenter
 * reaches every widget through the MessageView getters, wires the click, pull-to-refresh and
 * load-more listeners, and sends all loading through getCommentData, which branches on
 * commentType. The shared state (commentType, page, isDeal and the two backing lists) is reset
 * together by resetData before each fresh load. A Facebook load first registers the visit with
 * commentListRegister and then pages through getFacebookCommentList; a YouTube load pages through
 * getYouTubeCommentList and can be preceded by a server-side refresh.
 */
package com.solrobex.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.CommentListRegisterEntity
import com.solrobex.api.CommentListRegisterParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.FacebookCommentList
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.FacebookCommentListParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.UserCompetenceEntry
import com.solrobex.api.YouTubeCommentPostsEntry
import com.solrobex.api.YouTubeCommentPostsParameter
import com.solrobex.constant.commentNoReadNum
import com.solrobex.constant.isLogin
import com.solrobex.constant.youtubeRefreshed
import com.solrobex.index.IndexActivity
import com.solrobex.message.comment.adapter.CommentAdapter
import com.solrobex.message.comment.adapter.CommentTypeAdapter
import com.solrobex.message.comment.adapter.YouTubeCommentVideoAdapter
import com.solrobex.message.comment.list.YouTubeCommentListActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.utils.df
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import io.realm.Realm

import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Groups the view contract and its presenter for the message screen.
 */
class MessageContract {

    /**
     * The activity exposes each widget through these getters, so the presenter holds no view
     * references of its own and reads every widget through v each time it needs one.
     */
    interface MessageView: BaseContract.BaseView {
        fun getMActivity(): MessageActivity
        fun getMCommentParentLL(): LinearLayoutCompat
        fun getMBackView(): AppCompatImageView
        fun getMFacebookCountView(): View
        fun getMFacebookLine(): View
        fun getMFacebookTypeTV(): AppCompatTextView
        fun getMYoutubeCountView(): View
        fun getMYoutubeTypeTV(): AppCompatTextView
        fun getMYoutubeLine(): View
        fun getMTypeNameTV(): AppCompatTextView
        fun getMTypeArrowIV(): AppCompatImageView
        fun getMNameBgView(): View
        fun getMRefreshTipIV(): AppCompatImageView
        fun getMRefreshTV(): AppCompatTextView
        fun getMRestView(): View
        fun getMRefreshLayout(): SmartRefreshLayout
        fun getMCommentRV(): RecyclerView
        fun getMEmptyIV(): AppCompatImageView
        fun getMTypeItemRV(): RecyclerView
    }

    /**
     * Acts as the single click listener for all tappable widgets in initListener, and owns the
     * paging, filter and platform state shared by the loaders below.
     */
    class MessagePresenter(val v: MessageView):
        BaseContract.BasePresenter<MessageView>(v), View.OnClickListener {

        /**
         * Built on first use, which is the first tap on the refresh tip icon. It shows only the
         * right-hand acknowledge button, and its text tells the user that YouTube comments refresh
         * automatically each day and can also be refreshed by hand once an hour.
         */
        private val tipDialog by lazy {
            PlatformQuotaTipDialog(v.getMActivity() as AppCompatActivity, "",
                0, "系统每天0点自动刷新YouTube评论。您也可以每小时手动刷新一次。", {}).also {
                it.setLeftButtonVisibility(View.GONE)
                it.setRightButtonText("我知道了")
                it.setRightButtonVisibility(View.VISIBLE)
            }
        }

        /**
         * Obtained when the presenter is constructed. refreshViewClick shows it and
         * setLoadFragmentShowState dismisses it; it is not cancelable.
         */
        private val loadDialog = LoadingFragmentDialog.getInstance("刷新中...", false)

        /**
         * The order matters: initListener already triggers the first getCommentData, and the
         * Facebook adapter is attached right after. The unread badge is shown only when the global
         * counter is positive, and the counter is zeroed here, so the same unread count lights the
         * badge just once.
         */
        override fun onCreateView() {
            initListener()
            initCommentTypeChooseAdapter()
            initFaceookAdapter()
            setTopTipViewState(true)
            if (commentNoReadNum > 0) {
                v.getMFacebookCountView()!!.visibility = View.VISIBLE
                commentNoReadNum = 0
            } else {
                v.getMFacebookCountView()!!.visibility = View.GONE
            }
            // Passing false skips the permission check and all list handling, so this call only
            // updates the YouTube badge and youtubeRefreshed.
            getYouTubeCommentList(false)
        }

        /**
         * Takes only "FACEBOOK" or "GOOGLE". Every branch in this class compares against these
         * exact strings, so any other value makes the loaders do nothing.
         */
        var commentType = "FACEBOOK" // 评论类型是FACEBOOK还是GOOGLE
        /**
         * 1-based page sent to the server. resetData and refreshViewClick put it back to 1, and
         * each loader increments it only after a non-empty reply.
         */
        var page = 1 //页码数
        /**
         * Besides the values noted, "" is also used: for Facebook it selects "sent by me", and for
         * YouTube it means all comments.
         */
        var isDeal = "2"//是否处理中 0:未处理 1:已处理 2:所有

        val mYouTubeCommentList by lazy { mutableListOf<MineListDataEntity>() }

        /**
         * The index of a filter label is mapped to isDeal in initCommentTypeChooseAdapter. The
         * fourth label exists only while Facebook is selected, because the tab clicks in onClick
         * add and remove it.
         */
        val typeList = mutableListOf("全部评论", "未处理", "已处理", "我发出的")
        var mCommentTypeAdapter: CommentTypeAdapter? = null //自定义评论分类adapter

        var mVideoAdapter: YouTubeCommentVideoAdapter? = null //视屏评论列表adapter
        /**
         * Set when a video row is tapped and later read to scroll back to that row after
         * reloading.
         */
        var clickPosition = -1 //点击YOuTube 评论item 的position
        var isGetMultiPageData = false //请求多页数据

        var isShowTypeChooseItem = false //是否显示 评论分类选项列表
        /**
         * Opening shows the filter list together with the overlay view behind it, and tapping that
         * overlay closes both again through onClick. Closing also restores the flat background
         * colour of the filter label.
         */
        fun setTypeChoose() {
            if (isShowTypeChooseItem) {
                v.getMTypeNameTV()!!.setBackgroundResource(R.drawable.bg_select_platform)
                v.getMTypeItemRV()!!.visibility = View.VISIBLE
                v.getMRestView()!!.visibility = View.VISIBLE
            }  else {
                v.getMTypeNameTV()!!.setBackgroundColor(Color.parseColor("#f2f1f6"))
                v.getMTypeItemRV()!!.visibility = View.GONE
                v.getMRestView()!!.visibility = View.GONE
            }
        }


        /**
         * Both pull-to-refresh and load-more lead into getCommentData. Refresh first clears all
         * state through resetData, while load-more simply asks for the current page.
         */
        fun initListener() {
            v.getMCommentParentLL()!!.setOnClickListener(this)
            v.getMBackView()!!.setOnClickListener(this)
            v.getMFacebookTypeTV()!!.setOnClickListener(this)
            v.getMYoutubeTypeTV()!!.setOnClickListener(this)
            v.getMRefreshTipIV()!!.setOnClickListener(this)
            v.getMTypeNameTV()!!.setOnClickListener(this)
            v.getMTypeArrowIV()!!.setOnClickListener(this)
            v.getMRestView()!!.setOnClickListener(this)
            v.getMRefreshTV()!!.setOnClickListener(this)

            v.getMRefreshLayout()!!.setOnRefreshListener {
                resetData()
            }
            v.getMRefreshLayout()!!.setOnLoadMoreListener {
                getCommentData()
            }

            //获取数据
            getCommentData()
        }

        /**
         * A tapped filter sets isDeal according to the platform. For example, position 3 on
         * Facebook gives isDeal "", which later makes isSend "1". On Google only positions 0 to 2
         * exist, because the fourth label has been removed. The list is then reloaded from page 1
         * and the chooser is closed.
         */
        fun initCommentTypeChooseAdapter() {
            mCommentTypeAdapter = CommentTypeAdapter(typeList)
            mCommentTypeAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener{
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    mCommentTypeAdapter!!.selectPosition = position
                    mCommentTypeAdapter!!.notifyDataSetChanged()
                    v.getMTypeNameTV()!!.text = typeList[position]
                    when (commentType) {
                        "FACEBOOK" -> {
                            when (position) {
                                0 -> isDeal = "2"
                                1 -> isDeal = "0"
                                2 -> isDeal = "1"
                                3 -> isDeal = ""
                            }
                        }
                        "GOOGLE" -> {
                            when (position) {
                                0 -> isDeal = ""
                                1 -> isDeal = "0"
                                2 -> isDeal = "1"
                            }
                        }
                    }
                    resetData()
                    isShowTypeChooseItem = false
                    setTypeChoose()
                }
            })

            v.getMTypeItemRV()!!.layoutManager = LinearLayoutManager(v.getMActivity())
            v.getMTypeItemRV()!!.adapter = mCommentTypeAdapter
        }

        var mFacebookCommentAdapter: CommentAdapter? = null //facebook评论列表adapter
        fun initFaceookAdapter() {
            // A new adapter is created and attached on every switch to the Facebook tab, and it is
            // given mFacebookCommentList as its data.
            mFacebookCommentAdapter = CommentAdapter(mFacebookCommentList, v.getMActivity()!! as RxAppCompatActivity, "FACEBOOK")
            v.getMCommentRV()!!.layoutManager = LinearLayoutManager(v.getMActivity())
            v.getMCommentRV()!!.adapter = mFacebookCommentAdapter
        }

        fun initYouTubeAdapter() {
            // Attaching this adapter to the same RecyclerView replaces the Facebook adapter, so
            // this must run again on every switch to the YouTube tab.
            mVideoAdapter = YouTubeCommentVideoAdapter(mYouTubeCommentList, v.getMActivity()!! as AppCompatActivity)
            mVideoAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    // Records the tapped row and opens the comment list for that post. The post
                    // id, its refreshed flag and its comment count travel as extras, and a null id
                    // is sent as "".
                    clickPosition = position
                    val mActivity = v.getMActivity() as AppCompatActivity
                    val pairs = arrayOf<Pair<String, Any?>>(
                        "postId" to (mYouTubeCommentList[position].id ?: ""),
                        "isRefreshed" to mYouTubeCommentList[position].refreshed,
                        "commentTotal" to mYouTubeCommentList[position].commentCount)
                    val intent = Intent(mActivity, YouTubeCommentListActivity::class.java)
                    // put each value as an extra according to its type
                    for ((key, value) in pairs) {
                        // The first matching branch wins, so a String id goes in through the
                        // CharSequence overload. A value that matches no branch, null included, is
                        // not added to the intent.
                        when (value) {
                            is Int -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is CharSequence -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                            is Char -> intent.putExtra(key, value)
                            is Short -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Serializable -> intent.putExtra(key, value)
                            is Bundle -> intent.putExtra(key, value)
                            is Parcelable -> intent.putExtra(key, value)
                        }
                    }
                    mActivity.startActivity(intent)
                }
            })

            v.getMCommentRV()!!.layoutManager = LinearLayoutManager(v.getMActivity())
            v.getMCommentRV()!!.adapter = mVideoAdapter
        }

        /**
         * On Facebook both refresh controls are always hidden, whatever isShow says. Only on
         * Google does isShow decide whether they are visible.
         */
        fun setTopTipViewState(isShow: Boolean = true) {
            if (commentType == "FACEBOOK") {
                v.getMRefreshTV()!!.visibility = View.GONE
                v.getMRefreshTipIV()!!.visibility = View.GONE
            } else if (commentType == "GOOGLE") {
                if (isShow) {
                    v.getMRefreshTV()!!.visibility = View.VISIBLE
                    v.getMRefreshTipIV()!!.visibility = View.VISIBLE
                } else {
                    v.getMRefreshTV()!!.visibility = View.GONE
                    v.getMRefreshTipIV()!!.visibility = View.GONE
                }
            }
        }

        val newDf: DateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm") }
        /**
         * Pull-to-refresh is allowed for Facebook only. On Google the refresh control stays
         * disabled and fresh YouTube data comes from refreshViewClick instead.
         */
        fun getCommentData() {
            when (commentType) {
                "FACEBOOK" -> {
                    v.getMRefreshLayout()!!.setEnableRefresh(true)
                    // For the first page, the entry time is stamped and the adapter's comment
                    // state is cleared before the visit is registered. The same enterCurPageTime
                    // is then sent with every later page until the next reset.
                    if (page == 1) {
                        enterCurPageTime = df.format(Date())
                        mFacebookCommentAdapter?.mCommentStateEntry = null
                        commentListRegister()
                    } else {
                        getFacebookCommentList()
                    }
                }
                "GOOGLE" -> {
                    v.getMRefreshLayout()!!.setEnableRefresh(false)
                    getYouTubeCommentList()
                }
            }
        }

        /**
         * Replaced in commentListRegister before the first Facebook page is requested, and passed
         * to the adapter after every successful page.
         */
        private var latestVisitTime = "2021-12-16T08:26:20.188+00:00" //上一次访问时间
        private var enterCurPageTime = ""
        /**
         * A successful reply supplies the server's last visit time, and a failed reply falls back
         * to the current time formatted by df. Either way the first page is then requested. A
         * network error only stops the refresh indicators and shows a toast, so in that case no
         * list request follows.
         */
        fun commentListRegister() {
            sendRequest(v.getMActivity()!! as RxAppCompatActivity, isLoading = false, onNext = {
                if (it is CommentListRegisterEntity) {
                    if (it.succ) {
                        latestVisitTime = it.data.latestVisitTime
                    } else {
                        latestVisitTime = df.format(Date())
                    }
                    getFacebookCommentList()
                }
            }, onError = {
                v.getMRefreshLayout()!!.finishRefresh()
                v.getMRefreshLayout()!!.finishLoadMore()
                v.getMActivity()!!.showToast("请求失败")
            }, onComplete = {}, request = v.getRequestInstance().create(KrorainaService::class.java).commentListRegister(
                CommentListRegisterParameter()
            ))
        }

        /**
         * Not read; the adapter's "all" filter follows isDeal "2" instead.
         */
        var facebookCommentType = 2 //2:全部
        val mFacebookCommentList = arrayListOf<FacebookCommentListBean>()
        /**
         * Requests are sent only when both the Facebook oauth and interaction entries in
         * moduleCompetenceEntry equal 1. In any other case the indicators stop and a maintenance
         * image replaces the list.
         */
        fun getFacebookCommentList() {
            v.getMEmptyIV()!!.visibility = View.GONE

            if (KrorainaApplication.moduleCompetenceEntry["oauth:facebook"] == 1 &&
                KrorainaApplication.moduleCompetenceEntry["interaction:facebook"] == 1) {
                sendRequest(v.getMActivity()!! as RxAppCompatActivity, isLoading = true, onNext = {
                    if (it is FacebookCommentList) {
                        if (it.succ) {
                            if (it.data.list.isNotEmpty()) {
                                // Pages are appended to the list. page advances only after a
                                // non-empty reply, so an empty page leaves it unchanged and the
                                // next load-more asks for the same page again.
                                mFacebookCommentList.addAll(it.data.list)
                            }
                            if (it.data.list.size > 0) {
                                page++
                            }
                            // An empty list after the append shows the empty-comment image but
                            // keeps the filter label visible, so the user can still switch
                            // filters.
                            if (mFacebookCommentList.isEmpty()) {
                                v.getMRefreshLayout()!!.visibility = View.GONE
                                v.getMEmptyIV()!!.visibility = View.VISIBLE
                                v.getMTypeNameTV()!!.visibility = View.VISIBLE
                                v.getMNameBgView()!!.visibility = View.VISIBLE
                                v.getMEmptyIV()!!.setImageResource(R.mipmap.empty_comment)
                            } else {
                                v.getMTypeNameTV()!!.visibility = View.VISIBLE
                                v.getMNameBgView()!!.visibility = View.VISIBLE
                                v.getMRefreshLayout()!!.visibility = View.VISIBLE
                                v.getMEmptyIV()!!.visibility = View.GONE
                            }
                            mFacebookCommentAdapter?.mLatestVisitTime = latestVisitTime
                            mFacebookCommentAdapter?.total = it.data.total
                            // allType is true only for the "all" filter, isDeal "2".
                            mFacebookCommentAdapter?.allType = if (isDeal == "2") true else false
                            mFacebookCommentAdapter?.notifyDataSetChanged()
                        } else {
                            // A 500 reply shows the server message and leaves the screen as it is.
                            // Any other failure code hides the list and the filter and shows the
                            // no-authority image.
                            if (it.code == 500) {
                                v.getMActivity()!!.showToast(it.msg)
                            } else {
                                v.getMRefreshLayout()!!.visibility = View.GONE
                                v.getMEmptyIV()!!.visibility = View.VISIBLE
                                setTopTipViewState(false)
                                v.getMTypeNameTV()!!.visibility = View.GONE
                                v.getMNameBgView()!!.visibility = View.GONE
                                v.getMEmptyIV()!!.setImageResource(R.mipmap.empty_package_no_authority)
                            }
                        }
                    }
                }, onError = {
                    v.getMRefreshLayout()!!.finishRefresh()
                    v.getMRefreshLayout()!!.finishLoadMore()
                    if (!(it.message ?: "").contains("No network")) {
                        // Errors whose message contains "No network" produce no toast here.
                        v.getMActivity()!!.showToast("请求失败")
                    }
                }, onComplete = {
                    v.getMRefreshLayout()!!.finishRefresh()
                    v.getMRefreshLayout()!!.finishLoadMore()
                }, request = v.getRequestInstance().create(KrorainaService::class.java).getFacebookCommentList(
                    FacebookCommentListParameter(
                        page.toString(),
                        isDeal = isDeal,
                        isSend = if (isDeal == "") "1" else "0",
                        enterCurPageTime = enterCurPageTime
                    )
                ))
                // Returning here keeps the maintenance fallback below from running once a request
                // has been sent.
                return
            }
            v.getMRefreshLayout()!!.finishRefresh()
            v.getMRefreshLayout()!!.finishLoadMore()
            v.getMRefreshLayout()!!.visibility = View.GONE
            v.getMEmptyIV()!!.visibility = View.VISIBLE
            v.getMEmptyIV()!!.setImageResource(R.mipmap.system_maintain)
        }

        /**
         * With isSetList false only the refreshed badge is updated, so callers can poll that state
         * without touching the list or paging. Nothing is sent when the user is not logged in.
         */
        fun getYouTubeCommentList(isSetList: Boolean = true) {
            if (!isLogin()) {
                return
            }

            if (isSetList) {
                val googleOauthState = KrorainaApplication.moduleCompetenceEntry["oauth:google"]
                // The interaction entry is read only when oauth equals 1. For example, oauth 1
                // with youtube 0, or oauth missing, both lead to the maintenance image.
                val youtubeState = if (googleOauthState != null && googleOauthState == 1) {
                    KrorainaApplication.moduleCompetenceEntry["interaction:youtube"]
                } else {
                    null
                }

                if (googleOauthState != 1 || youtubeState != 1) {
                    // Also dismisses the loading dialog, which may be open because of
                    // refreshViewClick.
                    setLoadFragmentShowState(false)
                    v.getMRefreshLayout()!!.finishRefresh()
                    v.getMRefreshLayout()!!.finishLoadMore()
                    setTopTipViewState(false)
                    v.getMRefreshLayout()!!.visibility = View.GONE
                    v.getMEmptyIV()!!.visibility = View.VISIBLE
                    v.getMEmptyIV()!!.setImageResource(R.mipmap.system_maintain)
                    return
                }
            }

            sendRequest(v.getMActivity()!! as RxAppCompatActivity, isLoading = false, onNext = {
                if (it is YouTubeCommentPostsEntry) {
                    if (it.succ) {
                        if (isSetList) {
                            v.getMRefreshLayout()!!.finishLoadMore()
                            if (it.data.pageResult.list.size > 0) mYouTubeCommentList.addAll(it.data.pageResult.list)
                            if (mYouTubeCommentList.size == 0) {
                                v.getMRefreshLayout()!!.visibility = View.GONE
                                v.getMEmptyIV()!!.visibility = View.VISIBLE
                                v.getMTypeNameTV()!!.visibility = View.VISIBLE
                                v.getMNameBgView()!!.visibility = View.VISIBLE
                                v.getMEmptyIV()!!.setImageResource(R.mipmap.empty_comment)
                            } else {
                                v.getMTypeNameTV()!!.visibility = View.VISIBLE
                                v.getMNameBgView()!!.visibility = View.VISIBLE
                                v.getMRefreshLayout()!!.visibility = View.VISIBLE
                                v.getMEmptyIV()!!.visibility = View.GONE
                            }

                            mVideoAdapter?.setNoReadNum(0)
                            mVideoAdapter?.notifyDataSetChanged()

                            //滚动回之前点击的item
                            if (isGetMultiPageData) {
                                // Scrolls only when clickPosition is at least 1 and still lies
                                // inside the reloaded list. The flag is cleared only when the
                                // scroll actually happens.
                                if (mYouTubeCommentList.size > clickPosition && clickPosition - 1 >= 0) {
                                    v.getMCommentRV()!!.scrollToPosition(clickPosition)
                                    isGetMultiPageData = false
                                }
                            }

                            // The page size is requested as "20", so a reply of 1 to 20 items
                            // advances the page, while an empty reply leaves it unchanged.
                            if (it.data.pageResult.list.size > 0 && it.data.pageResult.list.size <= 20) {
                                page++
                            }
                        }
                        // This runs for both values of isSetList. It shows the YouTube badge and
                        // mirrors the flag into the global youtubeRefreshed.
                        if (it.data.refreshed) {
                            v.getMYoutubeCountView()!!.visibility = View.VISIBLE
                        } else {
                            v.getMYoutubeCountView()!!.visibility = View.GONE
                        }
                        youtubeRefreshed = it.data.refreshed
                    } else {
                        // A failure in badge-only mode, with isSetList false, changes nothing on
                        // screen.
                        if (isSetList) {
                            if (it.code == 500) {
                                v.getMActivity()!!.showToast(it.msg)
                            } else {
                                youtubeRefreshed = false
                                v.getMRefreshLayout()!!.visibility = View.GONE
                                v.getMEmptyIV()!!.visibility = View.VISIBLE
                                setTopTipViewState(false)
                                v.getMTypeNameTV()!!.visibility = View.GONE
                                v.getMNameBgView()!!.visibility = View.GONE
                                v.getMEmptyIV()!!.setImageResource(R.mipmap.empty_package_no_authority)
                            }
                        }
                    }
                }
            }, onError = {
                setLoadFragmentShowState(false)
                v.getMRefreshLayout()!!.finishLoadMore()
                v.getMRefreshLayout()!!.finishRefresh()
                if (isSetList) {
                    v.getMActivity()!!.showToast("数据请求失败，请重试")
                }
            }, onComplete = {
                setLoadFragmentShowState(false)
                v.getMRefreshLayout()!!.finishLoadMore()
                v.getMRefreshLayout()!!.finishRefresh()
            }, request = v.getRequestInstance().create(KrorainaService::class.java).getYouTubeCommentPosts(
                YouTubeCommentPostsParameter(page, "20", isDeal).apply {
                    // The request always sends an empty userId.
                    this.userId = ""
                }
            ))
        }

        /**
         * On success, the stored app token is copied into the new user data before that data
         * replaces userInfoEntity, so the token survives the swap. Selected fields are then
         * written to the Realm user record inside one transaction, with nulls stored as "".
         * Completion reloads the comments.
         */
        fun getUserCompetence() {
            sendRequest(v.getMActivity()!! as RxAppCompatActivity, isLoading = false, onNext = {
                if (it is UserCompetenceEntry) {
                    if (it.succ) {
                        // createLive is true only when the reply succeeds, the permission list
                        // contains "live" and the user is logged in.
                        IndexActivity.createLive = it.succ && it.data.allPerms.contains("live") && isLogin()
                        it.data.appToken = KrorainaApplication.userInfoEntity.appToken
                        KrorainaApplication.userInfoEntity = it.data
                        Realm.getDefaultInstance().use { r -> r.executeTransaction { realm: Realm ->
                            KrorainaApplication.userInfoRealm.apply {
                                this?.appToken = it.data.appToken ?: ""
                                this?.nick = it.data.nick ?: ""
                                this?.company = it.data.company ?: ""
                                this?.email = it.data.email ?: ""
                                this?.avatar = it.data.avatar ?: ""
                            }
                        } }
                    }
                }
            }, onError = {}, onComplete = {
                getCommentData()
            }, request = v.getRequestInstance().create(KrorainaService::class.java).getUserCompetence())
        }

        /**
         * 重置数据
         */
        fun resetData() {
            // Both lists are cleared whatever the active platform is, so switching tabs never
            // shows rows left from the other one.
            page = 1
            mYouTubeCommentList.clear()
            mFacebookCommentList.clear()
            getCommentData()
        }

        override fun onClick(p0: View?) {
            // Matches the clicked view by comparing it with each widget in turn. Nearly every
            // branch also closes the filter chooser.
            when (p0) {
                v.getMCommentParentLL() -> {
                    isShowTypeChooseItem = false
                    setTypeChoose()
                }
                v.getMBackView() -> {
                    isShowTypeChooseItem = false
                    setTypeChoose()
                    v.getMActivity()!!.onBackPressed()
                }
                v.getMFacebookTypeTV() -> {
                    // "2" is the Facebook value for the first filter, which matches the label
                    // reset to typeList[0] just below.
                    isDeal = "2"
                    isShowTypeChooseItem = false
                    setTypeChoose()
                    v.getMTypeNameTV()!!.text = typeList[0]
                    v.getMFacebookLine()!!.visibility = View.VISIBLE
                    v.getMFacebookTypeTV()!!.setTextColor(Color.parseColor("#333333"))
                    v.getMYoutubeLine()!!.visibility = View.GONE
                    v.getMYoutubeTypeTV()!!.setTextColor(Color.parseColor("#bbbbbb"))
                    commentType = "FACEBOOK"
                    setTopTipViewState()
                    // Puts the fourth filter back before the adapter is notified, so the chooser
                    // is redrawn with all four entries.
                    if (!typeList.contains("我发出的")) {
                        typeList.add("我发出的")
                    }
                    mCommentTypeAdapter?.selectPosition = 0
                    mCommentTypeAdapter?.notifyDataSetChanged()
                    initFaceookAdapter()
                    resetData()
                }
                v.getMYoutubeTypeTV() -> {
                    // "" is the Google value for position 0, which keeps the state consistent with
                    // the label reset to the first entry.
                    isDeal = ""
                    isShowTypeChooseItem = false
                    setTypeChoose()
                    v.getMTypeNameTV()!!.text = typeList[0]
                    v.getMFacebookCountView()!!.visibility = View.GONE
                    v.getMYoutubeLine()!!.visibility = View.VISIBLE
                    v.getMYoutubeTypeTV()!!.setTextColor(Color.parseColor("#333333"))
                    v.getMFacebookLine()!!.visibility = View.GONE
                    v.getMFacebookTypeTV()!!.setTextColor(Color.parseColor("#bbbbbb"))
                    commentType = "GOOGLE"
                    setTopTipViewState()

                    // Google has no "sent by me" filter, so the label is removed before the
                    // chooser is redrawn with three entries.
                    if (typeList.contains("我发出的")) {
                        typeList.remove("我发出的")
                    }

                    mCommentTypeAdapter?.selectPosition = 0
                    mCommentTypeAdapter?.notifyDataSetChanged()

                    initYouTubeAdapter()
                    resetData()
                }
                // Only explains the refresh rules; it triggers no request.
                v.getMRefreshTipIV() -> {
                    tipDialog.show()
                    isShowTypeChooseItem = false
                    setTypeChoose()
                }
                v.getMRefreshTV() -> {
                    refreshViewClick()
                    isShowTypeChooseItem = false
                    setTypeChoose()
                }
                (v.getMTypeNameTV()) -> {
                    isShowTypeChooseItem = true
                    setTypeChoose()
                }
                (v.getMTypeArrowIV()) -> {
                    isShowTypeChooseItem = true
                    setTypeChoose()
                }
                (v.getMRestView()) -> {
                    isShowTypeChooseItem = false
                    setTypeChoose()
                }
            }
        }

        /**
         * Shows the loading dialog, asks the server to refresh YouTube comments, and on success
         * reloads from page 1. The dialog is dismissed later by getYouTubeCommentList's completion
         * or error handler, or here straight away when the refresh fails.
         */
        fun refreshViewClick() {
            v.getMActivity()!!.supportFragmentManager.run {
                loadDialog.show(this, "Loading")
            }
            sendRequest(v.getMActivity()!! as RxAppCompatActivity, isLoading = false, onNext = {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        page = 1
                        // Only the YouTube list is cleared. getCommentData then dispatches on
                        // commentType, which is "GOOGLE" whenever the refresh button is visible.
                        mYouTubeCommentList.clear()
                        getCommentData()
                    } else {
                        setLoadFragmentShowState(false)
                        v.getMActivity()!!.showToast(it.msg)
                    }
                }
            }, onError = {
                setLoadFragmentShowState(false)
                v.getMActivity()!!.showToast("数据请求失败，请重试")
            }, onComplete = {

            }, request = v.getRequestInstance().create(KrorainaService::class.java).refreshYouTubeComments())
        }

        /**
         * Only dismissing is done. The dialog is dismissed only when some LoadingFragmentDialog is
         * currently attached to the activity's fragment manager, and a true argument has no
         * effect.
         */
        fun setLoadFragmentShowState(isShow: Boolean) {
            v.getMActivity()!!.supportFragmentManager.fragments.forEach {
                if (it is LoadingFragmentDialog) {
                    if (!isShow) {
                        loadDialog.dismiss()
                    }
                }
            }
        }
    }
}
