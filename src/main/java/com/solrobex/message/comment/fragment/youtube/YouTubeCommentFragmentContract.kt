/*
 * Drives a YouTube comment screen that lists posts with comment counts, filters them by handling
 * state and opens a post's comment list on tap. The presenter gates each load on login, module
 * switches and user or team permissions, then requests one 20-item page at a time into a shared
 * list that backs the video adapter. A refresh action first calls a server refresh endpoint, then
 * restarts paging from page 1. The filter value, page number and loading-dialog flag are shared
 * across the request callbacks. Visibility helpers switch between the list, the empty image, the
 * authority image and the upgrade guide.
 */
package com.solrobex.message.comment.fragment.youtube

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.JZUtils
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.YouTubeCommentPostsEntry
import com.solrobex.api.YouTubeCommentPostsParameter
import com.solrobex.constant.isLogin
import com.solrobex.constant.isYoutubeRefreshed
import com.solrobex.constant.workplaceId
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.message.comment.adapter.CommentTypeAdapter
import com.solrobex.message.comment.adapter.YouTubeCommentVideoAdapter
import com.solrobex.message.comment.list.YouTubeCommentListActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.util.SmartUtil
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

/**
 * Holds the presenter and the view interface it drives. The presenter reads every widget through
 * the view.
 */
class YouTubeCommentFragmentContract {

    /**
     * Created with the view, so its field initializers can already read strings and the parent
     * activity through v.mFragment. onCreateView must run before any listener or load.
     */
    class YouTubeCommentPresenter(val v: YouTubeCommentView) : BaseContract.BasePresenter<YouTubeCommentView>(v) {

        /**
         * The single backing list for the video adapter. Each successful page is appended here,
         * and resetData or a successful refresh clears it before reloading from page 1.
         */
        val mList: MutableList<MineListDataEntity> by lazy { mutableListOf() }
        /**
         * Set once in initAdapter. The request callbacks use ?. on it, so a response that arrives
         * earlier only updates mList.
         */
        var mVideoAdapter: YouTubeCommentVideoAdapter? = null
        /**
         * Lets the same dialog be dismissed at most once per show. Every early return, error and
         * completion path checks it before dismissing and then clears it.
         */
        private var isLoadDialogShow = false

        /**
         * Built eagerly, so its text is the refreshing string followed by "...". It is shown only
         * by refreshViewClick.
         */
        private val loadDialog: LoadingFragmentDialog =
            LoadingFragmentDialog.getInstance(v.mFragment.getString(R.string.comment_youtube_refreshing) + "...", true)

        /**
         * The 1-based page index sent with each request. It advances after a non-empty page and
         * returns to 1 on reset or refresh.
         */
        var page = 1
        /**
         * Filter sent with each request: "" for all, "0" for not handled and "1" for handled. The
         * same mapping is used by the type list, the popup and selectType.
         */
        var isDeal: String = ""
        /**
         * Public flag. When it is true, the next successful load scrolls back to clickPosition and
         * then clears the flag.
         */
        var isGetMultiPageData = false
        private val tipDialog: PlatformQuotaTipDialog by lazy {
            val platformQuotaTipDialog =
                PlatformQuotaTipDialog(
                    v.mFragment.getParentActivity(),
                    "",
                    0,
                    v.mFragment.getString(R.string.comment_youtube_refresh_tip)
                ) {
                }
            platformQuotaTipDialog.setLeftButtonVisibility(View.GONE)
            platformQuotaTipDialog.setRightButtonText(v.mFragment.getString(R.string.i_know))
            platformQuotaTipDialog.setRightButtonVisibility(View.VISIBLE)
            platformQuotaTipDialog
        }

        /**
         * The guide image is set before the listeners are attached, and the adapters are built
         * before the first getCommentData. That way a fast response finds mVideoAdapter ready. The
         * !! throws if the guide layout has no img child.
         */
        override fun onCreateView() {
            v.mRenewGuideView.findViewById<AppCompatImageView>(R.id.img)!!
                .setImageResource(R.mipmap.icon_guide_no_authority)
            initListener()
            initAdapter()
            getCommentData()
        }

        /**
         * Routes all seven clickable views to this presenter's onClick, which tells them apart by
         * identity.
         */
        fun initListener() {
            v.mYoutubeParentCL.setOnClickListener(this)
            v.mRefreshTipIV.setOnClickListener(this)
            v.mRefreshTV.setOnClickListener(this)
            v.mTypeNameTV.setOnClickListener(this)
            v.mRestView.setOnClickListener(this)
            v.mRenewGuideView.findViewById<AppCompatTextView>(R.id.upgradeTVend)!!
                .setOnClickListener(this)
            v.mGoToAuthorize.setOnClickListener(this)


            // Blocks interaction with the list content while a load-more is running.
            v.mRefreshLayout.setDisableContentWhenLoading(true)
            // Pull-to-refresh is turned off. The list reloads only through load-more, the refresh
            // text, a filter change or resetData.
            v.mRefreshLayout.setEnableRefresh(false)
            // Each load-more fetches the current page through the full permission checks in
            // getCommentData.
            v.mRefreshLayout.setOnLoadMoreListener { getCommentData() }
        }

        /**
         * Built lazily the first time selectType or any other access touches it. Each of its three
         * options sets isDeal, reloads from page 1 and closes the popup. Closing it restores the
         * window alpha.
         */
        private val morePopupWindow: PopupWindow by lazy {

            val morePopView = LayoutInflater.from(v.mFragment.getParentActivity())
                .inflate(R.layout.pop_comment_list_more, null, false)
            // 125 dp is converted to pixels for the width, the height wraps its content, and the
            // popup is focusable.
            PopupWindow(morePopView, SmartUtil.dp2px(125f), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                isTouchable = true
                // Returning false leaves every touch unconsumed, so the popup's normal handling
                // still applies.
                setTouchInterceptor { _, _ -> false }
                // 点击屏幕之外，消失
                setBackgroundDrawable(ColorDrawable(0))
                val refreshView: AppCompatTextView =
                    contentView.findViewById(R.id.mineView)!!
                // The "mine" option of the shared layout is hidden, which leaves only the three
                // filter options.
                refreshView.visibility = View.GONE
                val allView: AppCompatTextView =
                    contentView.findViewById(R.id.allView)!!
                // Same effect as picking row 0 of the type list, except that mTypeNameTV is left
                // unchanged.
                allView.setOnClickListener {
                    isDeal = ""
                    resetData()
                    dismiss()
                }
                val ingView: AppCompatTextView =
                    contentView.findViewById(R.id.ingView)!!
                ingView.setOnClickListener {
                    isDeal = "0"
                    resetData()
                    dismiss()
                }
                val edView: AppCompatTextView =
                    contentView.findViewById(R.id.edView)!!
                edView.setOnClickListener {
                    isDeal = "1"
                    resetData()
                    dismiss()
                }
                // Pairs with backgroundAlpha. Any dim applied while the popup shows is undone
                // however it closes.
                setOnDismissListener {
                    backgroundAlpha(1.0f)
                }
            }
        }

        /**
         * Changes the dim of the parent activity's whole window. Values run from 0.0, fully
         * transparent, to 1.0, opaque.
         */
        private fun backgroundAlpha(bgAlpha: Float) {
            val lp = JZUtils.getWindow(v.mFragment.getParentActivity()).attributes
            lp.alpha = bgAlpha //0.0-1.0
            // The attributes must be assigned back to the window for the alpha change to take
            // effect.
            JZUtils.getWindow(v.mFragment.getParentActivity()).attributes = lp
        }

        /**
         * Wires both lists. The video adapter opens a post's comment list, and the type adapter
         * changes the filter and reloads.
         */
        fun initAdapter() {
            mVideoAdapter = YouTubeCommentVideoAdapter(mList, v.mFragment.getParentActivity())
            mVideoAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    // Remembered so that a later load with isGetMultiPageData set can scroll back
                    // to this row.
                    clickPosition = position
                    val parentActivity = v.mFragment.getParentActivity()
                    // A null post id is sent as an empty string. The refreshed flag and comment
                    // count are passed as they are.
                    val pairs = arrayOf(
                        "postId" to (mList[position].id ?: ""),
                        "isRefreshed" to mList[position].refreshed,
                        "commentTotal" to mList[position].commentCount
                    )
                    val intent = Intent(parentActivity, YouTubeCommentListActivity::class.java)
                    // Each value goes to the putExtra overload for its runtime type. The when has
                    // no else branch, so a null value or an unmatched type adds no extra for that
                    // key.
                    for (pair in pairs) {
                        // put each value with the extra overload matching its runtime type
                        when (val second: Any? = pair.second) {
                            is Int -> intent.putExtra(pair.first, second)
                            is Long -> intent.putExtra(pair.first, second)
                            is CharSequence -> intent.putExtra(pair.first, second)
                            is String -> intent.putExtra(pair.first, second)
                            is Float -> intent.putExtra(pair.first, second)
                            is Double -> intent.putExtra(pair.first, second)
                            is Char -> intent.putExtra(pair.first, second)
                            is Short -> intent.putExtra(pair.first, second)
                            is Boolean -> intent.putExtra(pair.first, second)
                            is Serializable -> intent.putExtra(pair.first, second)
                            is Bundle -> intent.putExtra(pair.first, second)
                            is Parcelable -> intent.putExtra(pair.first, second)
                            is Array<*> -> when {
                                // Object arrays are stored through the Serializable overload.
                                second.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, second as Serializable)
                                second.isArrayOf<String>() -> intent.putExtra(pair.first, second as Serializable)
                                second.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, second as Serializable)
                            }
                            is IntArray -> intent.putExtra(pair.first, second)
                            is LongArray -> intent.putExtra(pair.first, second)
                            is FloatArray -> intent.putExtra(pair.first, second)
                            is DoubleArray -> intent.putExtra(pair.first, second)
                            is CharArray -> intent.putExtra(pair.first, second)
                            is ShortArray -> intent.putExtra(pair.first, second)
                            is BooleanArray -> intent.putExtra(pair.first, second)
                        }
                    }
                    // Opened from the parent activity, not from the fragment.
                    parentActivity.startActivity(intent)
                }
            })
            v.mCommentRV.layoutManager = LinearLayoutManager(v.mFragment.getParentActivity())
            v.mCommentRV.adapter = mVideoAdapter
            // Built from typeList, whose index order 0, 1, 2 must stay aligned with the isDeal
            // mapping below.
            mCommentTypeAdapter = CommentTypeAdapter(typeList)
            mCommentTypeAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    // Moves the highlight to the tapped row and redraws every row.
                    mCommentTypeAdapter!!.selectPosition = position
                    mCommentTypeAdapter!!.notifyDataSetChanged()
                    v.mTypeNameTV.text = typeList[position]
                    // Maps the row to the filter, for example row 2 to "1". Any other position
                    // keeps the previous isDeal.
                    when (position) {
                        0 -> {
                            isDeal = ""
                        }
                        1 -> {
                            isDeal = "0"
                        }
                        2 -> {
                            isDeal = "1"
                        }
                    }
                    // Reloads with the new filter and then collapses the dropdown.
                    resetData()
                    setTypeChoose(false)
                }
            })
            v.mTypeItemRV.layoutManager = LinearLayoutManager(v.mFragment.getParentActivity())
            v.mTypeItemRV.adapter = mCommentTypeAdapter
        }

        /**
         * Assigned in initAdapter and read again in the row click handler.
         */
        var mCommentTypeAdapter: CommentTypeAdapter? = null
        /**
         * Initialized during construction, so it is already filled when onCreateView later calls
         * initAdapter.
         */
        val typeList = mutableListOf(
            v.mFragment.getString(R.string.comment_filter_all),
            v.mFragment.getString(R.string.comment_filter_no_deal),
            v.mFragment.getString(R.string.comment_filter_dealt)
        )

        /**
         * Starts at -1, which no row uses. The scroll in getCommentData also needs it to be at
         * least 1.
         */
        var clickPosition = -1
        /**
         * Fetches the current page without the login and permission checks and without any view
         * switching. It does not touch the loading dialog and leaves userId unset on the
         * parameter.
         */
        fun getCommentDataUnchecked() {
            v.mFragment.sendRequest(
                false,
                onSuccess = {
                    when (it) {
                        is YouTubeCommentPostsEntry -> {
                            if (it.succ) {
                                v.mRefreshLayout.finishLoadMore()
                                // An empty page leaves mList as it is, but the adapter is still
                                // notified.
                                if (it.data.pageResult.list.isNotEmpty()) {
                                    mList.addAll(it.data.pageResult.list)
                                }
                                mVideoAdapter?.notifyDataSetChanged()
                                // Any page of 1 to 20 items advances the index. With 20 items page
                                // goes from 3 to 4, with 7 items it also goes from 3 to 4, and
                                // with 0 items it stays 3.
                                if ((it.data.pageResult.list.isNotEmpty() && it.data.pageResult.list.size <= 20)) {
                                    page += 1
                                }
                            }
                        }
                    }

                },
                onError = {
                    v.mRefreshLayout.finishLoadMore()
                    v.mRefreshLayout.finishRefresh()
                    v.mFragment.getParentActivity()
                        .showToast(v.mFragment.getString(R.string.request_failure))
                },
                onComplete = {
                    v.mRefreshLayout.finishLoadMore()
                    v.mRefreshLayout.finishRefresh()
                }, args = *arrayOf(
                    v.getRequestInstance().create(KrorainaService::class.java)
                        .getYouTubeCommentPosts(
                            YouTubeCommentPostsParameter(
                                page,
                                "20",
                                isDeal
                            )
                        )
                )
            )
        }

        /**
         * True shows the list and the top controls. False hides the list, the empty image and the
         * controls, and shows the upgrade guide.
         */
        fun setUpgradeViewState(isHasPermission: Boolean) {

            if (isHasPermission) {
                v.mRenewGuideView.visibility = View.GONE
                v.mRefreshLayout.visibility = View.VISIBLE
                setTopTipViewState(true)
            } else {
                setTopTipViewState(false)
                v.mRefreshLayout.visibility = View.GONE
                v.mEmptyIV.visibility = View.GONE
                v.mRenewGuideView.visibility = View.VISIBLE
            }
        }

        /**
         * Each blocking check dismisses a shown loading dialog and ends any load-more spinner
         * before returning, so no path leaves them running. The checks run in this order: login,
         * module switches, then team or personal permission, and only then the request.
         */
        fun getCommentData() {

            // When logged out it returns silently and changes no other views.
            if (!isLogin()) {
                if (isLoadDialogShow) {
                    loadDialog.dismiss()
                    isLoadDialogShow = false
                }
                return
            }

            v.mAuthorityIV.visibility = View.GONE
            // Both switches must equal 1. A missing key reads as null, which is not 1, so it is
            // treated as off and the maintenance image is shown.
            val isHasPermission = KrorainaApplication.moduleCompetenceEntry["oauth:google"] == 1
            if (!isHasPermission || KrorainaApplication.moduleCompetenceEntry["interaction:youtube"] != 1) {

                if (isLoadDialogShow) {
                    loadDialog.dismiss()
                    isLoadDialogShow = false
                }
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
                setTopTipViewState(false)
                v.mAuthorityIV.visibility = View.VISIBLE
                v.mAuthorityIV.setImageResource(R.mipmap.system_maintain)
                return
            }

            // A workplaceId that is neither empty nor "false" means team mode, which checks the
            // team permission list.
            if (!(workplaceId == "false" || workplaceId.isEmpty())) {
                val teamPerms = KrorainaApplication.userInfoEntity.teamPerms
                // A null team list skips the check and lets the request proceed.
                if (teamPerms != null) {
                    if (!teamPerms.contains("interaction:youtube")) {
                        if (isLoadDialogShow) {
                            loadDialog.dismiss()
                            isLoadDialogShow = false
                        }
                        v.mRefreshLayout.finishRefresh()
                        v.mRefreshLayout.finishLoadMore()
                        setTopTipViewState(false)
                        v.mAuthorityIV.visibility = View.VISIBLE
                        v.mAuthorityIV.setImageResource(R.mipmap.empty_team_no_authority)
                        return
                    }
                }
            } else {
                // In personal mode, a missing permission shows the upgrade guide instead of the
                // authority image.
                if (!KrorainaApplication.userInfoEntity.allPerms.contains("interaction:youtube")) {
                    if (isLoadDialogShow) {
                        loadDialog.dismiss()
                        isLoadDialogShow = false
                    }
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                    setUpgradeViewState(false)
                    return
                }
            }
            // The userId set in the apply block below is the only difference from the request in
            // getCommentDataUnchecked.
            v.mFragment.sendRequest(
                false,
                onSuccess = {
                    when (it) {
                        is YouTubeCommentPostsEntry -> {
                            if (it.succ) {
                                v.mGoToAuthorize.visibility = View.GONE
                                // The guide may still show from an earlier denial. Success
                                // switches back to the list and restores the top controls.
                                if (v.mRenewGuideView.visibility == View.VISIBLE) {
                                    setUpgradeViewState(true)
                                }
                                v.mRefreshLayout.finishLoadMore()
                                if (it.data.pageResult.list.isNotEmpty()) {
                                    mList.addAll(it.data.pageResult.list)
                                }
                                // An empty result shows the empty image but keeps the filter label
                                // visible, so the user can still switch filters.
                                if (mList.size == 0) {
                                    v.mCommentRV.visibility = View.GONE
                                    v.mEmptyIV.visibility = View.VISIBLE
                                    v.mTypeNameTV.visibility = View.VISIBLE
                                    v.mNameBgView.visibility = View.VISIBLE
                                    v.mEmptyIV.setImageResource(R.mipmap.empty_comment)
                                } else {
                                    v.mTypeNameTV.visibility = View.VISIBLE
                                    v.mNameBgView.visibility = View.VISIBLE
                                    v.mCommentRV.visibility = View.VISIBLE
                                    v.mEmptyIV.visibility = View.GONE
                                }
                                mVideoAdapter?.setNoReadNum(0)
                                mVideoAdapter?.notifyDataSetChanged()
                                // For example, with clickPosition 5 and 30 loaded items it scrolls
                                // to row 5. With clickPosition 0 or -1 it does not scroll, and the
                                // flag stays set until a later load scrolls.
                                if (isGetMultiPageData && mList.size > clickPosition && (clickPosition - 1) >= 0) {
                                    v.mCommentRV.scrollToPosition(clickPosition)
                                    isGetMultiPageData = false
                                }
                                // Same rule as in getCommentDataUnchecked: 1 to 20 items advance
                                // the page, 0 items do not.
                                if (it.data.pageResult.list.size in 1..20) {
                                    page += 1
                                }


                                // The event is posted only when the server's refreshed flag
                                // differs from the stored one, so repeated pages do not post it
                                // again.
                                if (isYoutubeRefreshed != it.data.refreshed) {
                                    isYoutubeRefreshed = it.data.refreshed
                                    // 更新社媒评论栏目的小红点,未刷新 和 刷新认证 之间切换
                                    EventBus.getDefault().post("updateCommentReddotState:GOOGLE")
                                }

                            } else {
                                // A failed response is handled by code: 500 shows the server
                                // message, 403 shows the empty image, and 4002 shows the
                                // no-account image. Any other code leaves the views unchanged.
                                if (it.code == 500) {
                                    v.mFragment.getParentActivity().showToast(it.msg)
                                } else if (it.code == 403) {
                                    // Changed without posting the red-dot event that the success
                                    // branch sends.
                                    isYoutubeRefreshed = false
                                    v.mCommentRV.visibility = View.GONE
                                    v.mEmptyIV.visibility = View.VISIBLE
                                    v.mEmptyIV.setImageResource(R.mipmap.empty_comment)
                                } else if (it.code == 4002) {
                                    v.mCommentRV.visibility = View.GONE
                                    v.mEmptyIV.visibility = View.VISIBLE
                                    v.mEmptyIV.setImageResource(R.mipmap.empty_comment_no_social_account)
                                    // Offers authorization only outside team mode.
                                    setGoToAuthorizeViewState()
                                }
                            }
                        }
                    }

                },
                onError = {
                    if (isLoadDialogShow) {
                        loadDialog.dismiss()
                        isLoadDialogShow = false
                    }
                    v.mRefreshLayout.finishLoadMore()
                    v.mRefreshLayout.finishRefresh()
                    v.mFragment.getParentActivity()
                        .showToast(v.mFragment.getString(R.string.request_failure))
                },
                onComplete = {
                    if (isLoadDialogShow) {
                        loadDialog.dismiss()
                        isLoadDialogShow = false
                    }
                    v.mRefreshLayout.finishLoadMore()
                    v.mRefreshLayout.finishRefresh()
                }, args = *arrayOf(
                    v.getRequestInstance().create(KrorainaService::class.java)
                        .getYouTubeCommentPosts(
                            YouTubeCommentPostsParameter(
                                page,
                                "20",
                                isDeal
                            ).apply {
                                // Set only on this request; getCommentDataUnchecked does not set it.
                                userId = ""
                            }
                        )
                )
            )
        }

        /**
         * Same team-mode test as in getCommentData, but reversed: the authorize link appears only
         * for a personal account.
         */
        private fun setGoToAuthorizeViewState() {
            if (workplaceId.isEmpty() || workplaceId == "false") {
                v.mGoToAuthorize.visibility = View.VISIBLE
            }
        }

        /**
         * Shows the loading dialog and asks the server to refresh. On success it clears paging and
         * reloads, and that load's callbacks dismiss the dialog. On failure it dismisses the
         * dialog here, because its own onComplete is empty.
         */
        private fun refreshViewClick() {
            loadDialog.show(v.mFragment.getParentActivity().supportFragmentManager, "Loading")
            isLoadDialogShow = true
            v.mFragment.sendRequest(
                false,
                onSuccess = {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            // Same reset as resetData, inlined before the reload.
                            page = 1
                            mList.clear()
                            getCommentData()
                        } else {
                            if (isLoadDialogShow) {
                                loadDialog.dismiss()
                                isLoadDialogShow = false
                            }
                            v.mFragment.getParentActivity().showToast(it.msg)
                        }
                    }
                },
                onError = {
                    if (isLoadDialogShow) {
                        loadDialog.dismiss()
                        isLoadDialogShow = false
                    }
                    v.mFragment.getParentActivity()
                        .showToast(v.mFragment.getString(R.string.request_failure))
                },
                onComplete = {},
                args = *arrayOf(
                    v.getRequestInstance().create(KrorainaService::class.java)
                        .refreshYouTubeComments()
                )
            )
        }

        /**
         * The page must go back to 1 and the list must be cleared before the load. Otherwise the
         * new filter's first page would be appended after old rows at the wrong index.
         */
        fun resetData() {
            page = 1
            mList.clear()
            getCommentData()
        }

        /**
         * Each branch compares the view by identity. Every branch except the upgrade and authorize
         * links also closes the filter dropdown.
         */
        override fun onClick(view: View?) {
            if (view == v.mRefreshTipIV) {
                tipDialog.show()
                setTypeChoose(false)
            } else if (view == v.mRefreshTV) {
                // 执行刷新
                refreshViewClick()
                setTypeChoose(false)
            } else if (view == v.mTypeNameTV) {
                // The dropdown's visibility is the toggle state, so one tap opens it and the next
                // tap closes it.
                if (v.mTypeItemRV.visibility == View.GONE) {
                    setTypeChoose(true)
                } else {
                    setTypeChoose(false)
                }
            } else if (view == v.mRestView) {
                setTypeChoose(false)
            } else if (view == v.mYoutubeParentCL) {
                setTypeChoose(false)
            } else if (view == v.mRenewGuideView.findViewById<AppCompatTextView>(R.id.upgradeTVend)) {
                // Opens the package selection screen from the upgrade guide's button.
                val parentActivity = v.mFragment.getParentActivity()
                parentActivity.startActivity(Intent(parentActivity, PackageTypeActivity::class.java))
            } else if (view == v.mGoToAuthorize) {
                val parentActivity = v.mFragment.getParentActivity()
                parentActivity.startActivity(Intent(parentActivity, AuthorPlatformActivity::class.java))
            }
        }

        /**
         * Shows or hides the dropdown together with mRestView, which covers the rest of the screen
         * so that a tap outside closes it.
         */
        fun setTypeChoose(isShowTypeChooseItem: Boolean) {
            if (isShowTypeChooseItem) {
                v.mTypeNameTV.setBackgroundResource(R.drawable.bg_select_platform)
                v.mTypeItemRV.visibility = View.VISIBLE
                v.mRestView.visibility = View.VISIBLE
            } else {
                // The closed state replaces the open-state drawable with a flat fill color.
                v.mTypeNameTV.setBackgroundColor(Color.parseColor("#f2f1f6"))
                v.mTypeItemRV.visibility = View.GONE
                v.mRestView.visibility = View.GONE
            }
        }

        /**
         * Toggles the refresh button, its tip icon and the filter label as one group. With no
         * argument it shows them.
         */
        fun setTopTipViewState(isShow: Boolean = true) {
            if (isShow) {
                v.mRefreshTV.visibility = View.VISIBLE
                v.mRefreshTipIV.visibility = View.VISIBLE
                v.mNameBgView.visibility = View.VISIBLE
                v.mTypeNameTV.visibility = View.VISIBLE
            } else {
                v.mRefreshTV.visibility = View.GONE
                v.mRefreshTipIV.visibility = View.GONE
                v.mNameBgView.visibility = View.GONE
                v.mTypeNameTV.visibility = View.GONE
            }
        }

        /**
         * Colors the popup option that matches isDeal with the highlight color and the other two
         * with the plain color. Reading contentView builds the popup if it does not exist yet. An
         * isDeal outside "", "0" and "1" leaves the colors unchanged.
         */
        fun selectType() {
            when (isDeal) {
                "" -> {
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.allView)).setTextColor(
                        Color.parseColor(
                            "#7d7af7"
                        )
                    )
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.ingView)).setTextColor(
                        Color.parseColor(
                            "#666666"
                        )
                    )
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.edView)).setTextColor(
                        Color.parseColor(
                            "#666666"
                        )
                    )
                }
                "0" -> {
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.allView)).setTextColor(
                        Color.parseColor(
                            "#666666"
                        )
                    )
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.ingView)).setTextColor(
                        Color.parseColor(
                            "#7d7af7"
                        )
                    )
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.edView)).setTextColor(
                        Color.parseColor(
                            "#666666"
                        )
                    )
                }
                "1" -> {
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.allView)).setTextColor(
                        Color.parseColor(
                            "#666666"
                        )
                    )
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.ingView)).setTextColor(
                        Color.parseColor(
                            "#666666"
                        )
                    )
                    (morePopupWindow.contentView.findViewById<AppCompatTextView>(R.id.edView)).setTextColor(
                        Color.parseColor(
                            "#7d7af7"
                        )
                    )
                }
            }
        }
    }

    /**
     * Exposes each widget the presenter reads or toggles, plus the fragment that owns them.
     */
    interface YouTubeCommentView : BaseContract.BaseView {
        val mTypeItemRV: RecyclerView
        val mNameBgView: View
        val mTypeNameTV: AppCompatTextView
        val mRestView: View
        val mRefreshTipIV: AppCompatImageView
        val mRefreshTV: AppCompatTextView
        val mRefreshLayout: SmartRefreshLayout
        val mRenewGuideView: View
        val mEmptyIV: AppCompatImageView
        val mCommentRV: RecyclerView
        val mAuthorityIV: AppCompatImageView
        val mYoutubeParentCL: ConstraintLayout
        val mGoToAuthorize: AppCompatTextView
        /**
         * Supplies strings, the parent activity and sendRequest to the presenter.
         */
        val mFragment: YouTubeCommentFragment
    }
}
