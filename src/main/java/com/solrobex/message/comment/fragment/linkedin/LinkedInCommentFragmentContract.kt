/*
 * Drives a paged comment list for the "LINKEDIN" platform, with filters and batch actions, by
 * changing the views the view interface exposes. The presenter holds the list, the current filter,
 * the page and the batch-selection state. A full reload runs resetData, then commentListRegister,
 * whose callbacks set latestVisitTime and then call getCommentList. Load-more calls getCommentList
 * alone, so it keeps the same entry time and visit time. Batch mark and batch delete send the
 * adapter's selected ids, and batchOperate applies the ids the server returns to dataList and to
 * the selection.
 */
package com.solrobex.message.comment.fragment.linkedin

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.CommentBatchDealEntity
import com.solrobex.api.CommentBatchDeleteEntity
import com.solrobex.api.CommentBatchParameter
import com.solrobex.api.CommentListRegisterEntity
import com.solrobex.api.CommentListRegisterParameter
import com.solrobex.api.FacebookCommentList
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.FacebookCommentListParameter
import com.solrobex.api.KrorainaService
import com.solrobex.constant.isLogin
import com.solrobex.constant.linkedInCommentNoReadNum
import com.solrobex.constant.workplaceId
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.message.comment.adapter.CommentAdapter
import com.solrobex.message.comment.adapter.CommentTypeAdapter
import com.solrobex.message.comment.detail.CommentDetailActivity
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.utils.df
import com.solrobex.utils.getCurrOauthTypeName
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * Groups the view contract and its presenter. The presenter reaches the screen only through these
 * properties.
 */
class LinkedInCommentFragmentContract {
    /**
     * Every widget the presenter shows, hides or fills is exposed here, so the presenter can
     * switch between list, empty, no-permission and upgrade-guide states itself.
     */
    interface LinkedInCommentFragmentView : BaseContract.BaseView {
        val mActivity: IndexActivity
        val mRefreshLayout: SmartRefreshLayout
        val mAuthorityIV: AppCompatImageView
        val mTypeItemRV: RecyclerView
        val mRestView: View
        val mBatchProcessingOrCompleteTV: AppCompatTextView
        val mOperateView: View
        val mRenewGuideView: View
        val mGoToAuthorize: AppCompatTextView
        val mRecyclerView: RecyclerView
        val mEmptyIV: AppCompatImageView
        val mTopOperateLL: LinearLayoutCompat
        val mTypeNameTV: AppCompatTextView
        val mNetworkStatusLayout: LinearLayoutCompat
    }

    /**
     * Acts as the single click listener for the filter label, the overlay, the guide buttons and
     * the batch bar. It also owns the list data that the comment adapter renders.
     */
    class LinkedInCommentFragmentPresenter(val v: LinkedInCommentFragmentContract.LinkedInCommentFragmentView): BaseContract.BasePresenter<LinkedInCommentFragmentContract.LinkedInCommentFragmentView>(v), View.OnClickListener {
        var mCommentTypeAdapter : CommentTypeAdapter?=null
        var mLinkedInCommentAdapter: CommentAdapter?=null
        /**
         * Sent to the adapter on each successful load. A reload through commentListRegister
         * overwrites it first; load-more reuses the last value.
         */
        private var latestVisitTime="2021-12-16T08:26:20.188+00:00"
        /**
         * Formatted with df and sent with every list request, so all pages of one load share the
         * same entry time until resetData renews it.
         */
        private var enterCurPageTime="" //进入列表当前时间
        /**
         * Next page to request: set to 1 by resetData and raised only after a non-empty page
         * arrives.
         */
        var page=1
        /**
         * This same list object is handed to CommentAdapter, so changing it here and calling
         * notifyDataSetChanged updates the screen.
         */
        val dataList=ArrayList<FacebookCommentListBean>()
        /**
         * Scratch list used only by deleteBatchDataAndUpdateAdapter, which fills it and then
         * clears it.
         */
        val deleteList by lazy {
            ArrayList<FacebookCommentListBean>()
        }
        /**
         * Order matters: the position of each label is mapped to an isDeal value in
         * initCommentTypeChooseAdapter, e.g. position 1 becomes "0".
         */
        val typeList= mutableListOf<String>().apply {
            add(v.mActivity.getString(R.string.comment_filter_all))
            add(v.mActivity.getString(R.string.comment_filter_no_deal))
            add(v.mActivity.getString(R.string.comment_filter_dealt))
            add(v.mActivity.getString(R.string.comment_filter_me_send))
        }
        /**
         * Sent as the filter in list requests. It also picks which batch buttons show and how
         * batchOperate updates the list.
         */
        var isDeal="2"//"2" 全部，"0" 未处理，"1" 已处理，"" 我发送的
        /**
         * Set only by pull-to-refresh and cleared after the next successful load, so the unread
         * count is reset only for a manual refresh.
         */
        var isRefresh=false

        /**
         * Prepares the views, adapters and listeners. It does not request data; a load begins from
         * resetData or from getCommentList called elsewhere.
         */
        override fun onCreateView() {
            val imgHint=v.mRenewGuideView.findViewById<AppCompatImageView>(R.id.img)
            imgHint.setImageResource(R.mipmap.icon_guide_no_authority)
            // The time is taken before any request, so the first load also carries an entry time.
            enterCurPageTime= df.format(Date())//记录进入该页面的时间

            initAdapter()
            initCommentTypeChooseAdapter()
            initListener()
        }

        /**
         * Every clickable view is routed to onClick, which tells them apart by comparing view
         * objects.
         */
        private fun initListener() {
            // Content is blocked while a refresh or load-more runs, so taps cannot hit rows that
            // are about to be replaced.
            v.mRefreshLayout.setDisableContentWhenRefresh(true)
            v.mRefreshLayout.setDisableContentWhenLoading(true)

            v.mTypeNameTV.setOnClickListener(this)
            v.mBatchProcessingOrCompleteTV.setOnClickListener(this)
            v.mRestView.setOnClickListener(this)
            v.mRenewGuideView.findViewById<AppCompatTextView>(R.id.upgradeTVend).setOnClickListener(this)
            v.mGoToAuthorize.setOnClickListener(this)

            v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentDeleteTV).setOnClickListener(this)

            //重新获取数据
            v.mRefreshLayout.setOnRefreshListener{
                // isRefresh must be set before resetData, because the success callback of the
                // resulting load reads it to clear unread counts.
                isRefresh=true
                resetData()
            }

            // Skips commentListRegister and resetData, so the next page uses the current page
            // number, entry time and visit time.
            v.mRefreshLayout.setOnLoadMoreListener {
                getCommentList()
            }
        }



        /**
         * Builds the drop-down filter list. Picking an entry maps its position to isDeal, closes
         * the drop-down and reloads from page 1.
         */
        private fun initCommentTypeChooseAdapter() {
            val commentTypeAdapter=CommentTypeAdapter(typeList)
            commentTypeAdapter.setOnItemClickListener(object :
                BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(
                    holder: BaseRecyclerViewAdapter.BaseViewHolder,
                    position: Int
                ) {
                    commentTypeAdapter.apply {
                        selectPosition = position

                        notifyDataSetChanged()
                    }
                    v.mTypeNameTV.text = typeList[position]
                    // The positions follow typeList: 0→"2" (all), 1→"0", 2→"1", 3→"" (sent by me).
                    when(position){
                        0->isDeal="2"
                        1->isDeal="0"
                        2->isDeal="1"
                        3->{
                            isDeal=""
                        }
                    }
                    setTypeChoose(false)

                    // resetData also leaves batch mode, so selections from the old filter never
                    // carry into the new one.
                    resetData()
                }
            })
            mCommentTypeAdapter=commentTypeAdapter
            v.mTypeItemRV.layoutManager = LinearLayoutManager(v.mActivity)
            v.mTypeItemRV.adapter = mCommentTypeAdapter
        }


        /**
         * Creates the comment adapter over dataList. Row taps open the detail screen and reply
         * taps open the reply screen, both tagged "LINKEDIN".
         */
        fun initAdapter() {
            val commentAdapter = CommentAdapter(dataList, v.mActivity, "LINKEDIN")
            commentAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    val intent = Intent(v.mActivity, CommentDetailActivity::class.java)
                    // Uses the position the adapter reports to look up dataList, which the adapter
                    // shares.
                    intent.putExtra("commentId", dataList[position].id)
                    intent.putExtra("commentPlatformType", "LINKEDIN")
                    v.mActivity.startActivity(intent)
                }
            })
            commentAdapter.setOnReplyCommentListener(object : CommentAdapter.ReplyCommentListener {
                override fun onReplyCommentListener(mFacebookCommentListBean: FacebookCommentListBean) {
                    //回复评论
                    val intent = Intent(v.mActivity, ReplyCommentActivity::class.java)
                    intent.putExtra("commentType","messageLocal")
                    intent.putExtra("commentData",mFacebookCommentListBean)
                    // The state value 4 and the "messageLocal" type are extras for
                    // ReplyCommentActivity to read.
                    intent.putExtra("state",4)//区分跳转
                    intent.putExtra("commentPlatformType", "LINKEDIN")
                    v.mActivity.startActivity(intent)
                }
            })
            mLinkedInCommentAdapter = commentAdapter
            v.mRecyclerView.layoutManager = LinearLayoutManager(v.mActivity)
            v.mRecyclerView.adapter = commentAdapter
        }

        /**
         * Checks login, then module switches, then personal or team permission, and shows a
         * different blocked view for each failure. If all pass, it requests page `page` with the
         * current filter.
         */
        fun getCommentList() {
            //先判断是否登录
            if (!isLogin()) {
                return
            }
            // Cleared first so an earlier no-permission image does not stay up if this check
            // passes.
            v.mAuthorityIV.visibility = View.GONE
            val linkedInAuthorized = KrorainaApplication.moduleCompetenceEntry["oauth:linkedin"]
            val linkedInInteractionAuthorized =
                KrorainaApplication.moduleCompetenceEntry["interaction:linkedin"]
            // Both module entries must be exactly 1. A missing key gives null, which also counts
            // as not allowed.
            if (linkedInAuthorized != 1||linkedInInteractionAuthorized != 1) {
                //设置列表无权限状态
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
                v.mRefreshLayout.visibility = View.GONE
                v.mTopOperateLL.visibility = View.GONE
                v.mAuthorityIV.visibility = View.VISIBLE
                v.mAuthorityIV.setImageResource(R.mipmap.system_maintain)
                return
            }

            // An empty workplaceId or the text "false" means the personal workspace, which is
            // checked against allPerms. Any other value is checked against teamPerms.
            if (workplaceId == "false"||workplaceId.isEmpty()) {
                if (!KrorainaApplication.userInfoEntity.allPerms.contains(
                        "interaction:linkedin")
                ) {
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                    // The personal case shows the upgrade guide instead of the no-permission
                    // image.
                    setUpgradeViewState(false)
                    return
                }
            } else {
                // If teamPerms is null, the expression is null == false, which is false, so the
                // request goes ahead. Only a list that lacks the permission blocks it.
                if (KrorainaApplication.userInfoEntity.teamPerms?.contains(
                        "interaction:linkedin") == false
                ) {
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                    //设置列表权限状态
                    v.mRefreshLayout.visibility = View.GONE
                    v.mTopOperateLL.visibility = View.GONE
                    v.mAuthorityIV.visibility = View.VISIBLE
                    v.mAuthorityIV.setImageResource(R.mipmap.empty_team_no_authority)
                    return
                }
            }
            //有权限，请求评论列表
            val jsonObject = FacebookCommentListParameter(page.toString(), null, null, isDeal,if(isDeal.isEmpty()){"1"}else{"0"},null,enterCurPageTime)
            sendRequest(v.mActivity as RxAppCompatActivity, true,
                {
                    when (it) {
                        is FacebookCommentList -> {
                            val bean = it
                            if (bean.succ) {
                                //隐藏去授权按钮
                                v.mGoToAuthorize.visibility = View.GONE

                                // Page 1 replaces the list; later pages append to it.
                                if (page == 1) {
                                    dataList.clear()
                                }
                                if (isRefresh){
                                    //如果是刷新，就清空新消息
                                    if (linkedInCommentNoReadNum>0){
                                        linkedInCommentNoReadNum=0
                                        EventBus.getDefault().post("updateCommentReddotState:LINKEDIN")
                                    }
                                    isRefresh=false
                                }
                                // A success means access is granted, so an upgrade guide left from
                                // an earlier personal-permission failure is hidden and the list is
                                // shown again.
                                if (v.mRenewGuideView.visibility==View.VISIBLE){
                                    setUpgradeViewState(true)
                                }
                                if (bean.data.list.isNotEmpty()) {
                                    dataList.addAll(bean.data.list)

                                    val li = bean.data.list
                                    // Only comments with enableInteraction join the selectable id
                                    // list, and ids already present are skipped. An id returned on
                                    // two pages is therefore stored once.
                                    for (i in li.indices) {
                                        if (li[i].enableInteraction){
                                            //该评论可以进行评论交互，加入可选列表
                                            val allOptionalCommentIdList=mLinkedInCommentAdapter?.allOptionalCommentIdList
                                            if (allOptionalCommentIdList != null&&!allOptionalCommentIdList.contains(li[i].id)){
                                                mLinkedInCommentAdapter?.allOptionalCommentIdList?.add(li[i].id)
                                            }
                                        }
                                    }

                                    // When select-all is checked, the selection is rebuilt from
                                    // all selectable ids, so rows from the newly loaded page are
                                    // selected too.
                                    if (v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked){
                                        //全选状态时进行 刷新
                                        mLinkedInCommentAdapter?.selectCommentIdList?.clear()
                                        val allOptionalCommentIdList=mLinkedInCommentAdapter?.allOptionalCommentIdList
                                        if (allOptionalCommentIdList !=null){
                                            mLinkedInCommentAdapter?.selectCommentIdList?.addAll(allOptionalCommentIdList)
                                        }
                                    }
                                }
                                // Example: page 1 returns 20 rows, so page becomes 2. If page 2
                                // then returns none, page stays 2 and the next load-more asks for
                                // page 2 again.
                                if (bean.data.list.size > 0) {
                                    page++
                                }
                                // Uses the whole accumulated list, not just this response, to
                                // choose between the list and the empty image. The top bar stays
                                // visible in both cases.
                                if (dataList.isEmpty()) {
                                    //列表显/隐
                                    v.mRecyclerView.visibility = View.GONE
                                    v.mEmptyIV.visibility = View.VISIBLE
                                    v.mTopOperateLL.visibility = View.VISIBLE
                                    v.mEmptyIV.setImageResource(R.mipmap.empty_comment)
                                } else {
                                    v.mRecyclerView.visibility = View.VISIBLE
                                    v.mTopOperateLL.visibility = View.VISIBLE
                                    v.mEmptyIV.visibility = View.GONE
                                }
                                //设置数据
                                mLinkedInCommentAdapter?.apply {
                                    // Each success pushes the visit time, server total and filter
                                    // into the adapter. allType is true only for the "2" filter.
                                    mLatestVisitTime=this@LinkedInCommentFragmentPresenter.latestVisitTime
                                    total=bean.data.total
                                    this.deal=this@LinkedInCommentFragmentPresenter.isDeal
                                    this.allType =this@LinkedInCommentFragmentPresenter.isDeal=="2"
                                    notifyDataSetChanged()
                                }
                            } else {
                                // Codes other than 403, 500 and 4002 leave the screen as it was,
                                // with no message.
                                when (bean.code) {
                                    403 -> {
                                        //列表无权限
                                        v.mRecyclerView.visibility = View.GONE
                                        v.mEmptyIV.visibility = View.VISIBLE
                                        v.mEmptyIV.setImageResource(R.mipmap.empty_comment)
                                    }
                                    500 -> {
                                        //服务器错误
                                        v.mActivity.showToast(bean.msg)
                                    }
                                    4002->{
                                        //列表无账号
                                        v.mRecyclerView.visibility = View.GONE
                                        v.mEmptyIV.visibility = View.VISIBLE
                                        v.mEmptyIV.setImageResource(R.mipmap.empty_comment_no_social_account)
                                        // The authorize button appears only in the personal
                                        // workspace; see setGoToAuthorizeViewState.
                                        setGoToAuthorizeViewState()
                                    }
                                }
                            }
                        }
                    }
                },
                {
                    // Error callback: a message containing "No network" gives no toast, and a null
                    // message is treated as empty text, so it gets the generic failure toast.
                    if (!(it.message?:"").contains("No network")){
                        v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
                    }
                },
                {
                    // The third callback of sendRequest is used to stop both indicators, since a
                    // load may start from either refresh or load-more.
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                },
                v.requestInstance.create(KrorainaService::class.java).getLinkedInCommentList(jsonObject))
        }

        /**
         * Within a team workspace, the no-account state shows only the empty image and no
         * authorize button.
         */
        private fun setGoToAuthorizeViewState(){
            if (workplaceId.isEmpty()||workplaceId == "false"){
                //个人中心列表无社交账号需要显示授权按钮
                v.mGoToAuthorize.visibility = View.VISIBLE
            }
        }

        /**
         * 评论列表登记
         */
        fun commentListRegister() {
            // The list is loaded from this request's success or error callback, after
            // latestVisitTime has been set.
            if (!isLogin())return
            // Sent with a default parameter object; only latestVisitTime is read from the reply.
            val jsonObject=CommentListRegisterParameter()
            sendRequest(v.mActivity as RxAppCompatActivity,false,
                {
                    when (it) {
                        is CommentListRegisterEntity -> {
                            val bean = it
                            if (bean.succ){
                                val latestVisitTimeT=bean.data.latestVisitTime
                                // An empty or null value, or the literal text "null", falls back
                                // to the current formatted time. A real server value is kept as it
                                // is.
                                latestVisitTime = if (!latestVisitTimeT.isNullOrEmpty()&&latestVisitTimeT!="null"){
                                    latestVisitTimeT
                                }else{
                                    df.format(Date())
                                }
                            }else{
                                // A failed registration still sets a time, so getCommentList
                                // always receives a formatted value.
                                latestVisitTime =df.format(Date())
                            }
                            //无论登记成功与否，都获取评论列表
                            getCommentList()
                        }
                    }
                },{
                    // A failed request also falls back to now and still loads the list, so
                    // registration never blocks the list.
                    latestVisitTime =df.format(Date())
                    getCommentList()
                },
                {
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                },
            v.requestInstance.create(KrorainaService::class.java).linkedInCommentListRegister(jsonObject))
        }

        /**
         * Order matters: the selection and page are reset before commentListRegister, because its
         * callbacks load page 1 at once. The entry time is renewed here, so it stays the same for
         * the later load-more pages.
         */
        fun resetData(){
            mLinkedInCommentAdapter?.allOptionalCommentIdList?.clear()
            clearOperateState()
            page=1
            enterCurPageTime=df.format(Date())
            // Drops state the adapter keeps between loads, so the next list starts without it.
            mLinkedInCommentAdapter?.mCommentStateEntry=null
            commentListRegister()
        }

        /**
         * Switches between the list with its top bar and the upgrade guide. Only one of the two is
         * visible after the call.
         */
        fun setUpgradeViewState(isHasPermission:Boolean){
            if (isHasPermission){
                v.mRenewGuideView.visibility =View.GONE
                v.mRefreshLayout.visibility = View.VISIBLE
                v.mTopOperateLL.visibility = View.VISIBLE

            }else{
                v.mRefreshLayout.visibility = View.GONE
                v.mTopOperateLL.visibility = View.GONE
                v.mRenewGuideView.visibility =View.VISIBLE
            }
        }

        /**
         * The overlay mRestView is shown together with the drop-down, and tapping it closes the
         * drop-down through onClick.
         */
        fun setTypeChoose(isShowTypeChooseItem:Boolean){
            if (isShowTypeChooseItem){
                v.mTypeNameTV.setBackgroundResource(R.drawable.bg_select_platform)
                v.mTypeItemRV.visibility = View.VISIBLE
                v.mRestView.visibility = View.VISIBLE

            }else{
                v.mTypeNameTV.setBackgroundColor(Color.parseColor("#f2f1f6"))
                v.mTypeItemRV.visibility = View.GONE
                v.mRestView.visibility = View.GONE
            }
        }


        /**
         * Leaves batch mode: unchecks select-all, hides the batch bar, resets the toggle label,
         * empties the selection and hides the row checkboxes.
         */
        fun clearOperateState(){
            v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked=false
            v.mOperateView.visibility=View.GONE
            v.mBatchProcessingOrCompleteTV.text=v.mActivity.getString(R.string.comment_batch_processing)
            mLinkedInCommentAdapter?.selectCommentIdList?.clear()
            mLinkedInCommentAdapter?.isShowCheckbox=false
            mLinkedInCommentAdapter?.notifyDataSetChanged()
        }

        /**
         * Each branch compares v0 with a view object. findViewById returns the same child each
         * time, so the batch-bar branches can match.
         */
        override fun onClick(v0: View) {
            when(v0){
                v.mTypeNameTV->{
                    if (v.mTypeItemRV.visibility==View.GONE){
                        //显示下拉选择
                        setTypeChoose(true)
                    }else{
                        //关闭选择
                        setTypeChoose(false)
                    }
                }
                v.mRestView->{setTypeChoose(false)}
                v.mRenewGuideView.findViewById<AppCompatTextView>(R.id.upgradeTVend)->{
                    v.mActivity.startActivity(Intent(v.mActivity, PackageTypeActivity::class.java))
                }
                v.mGoToAuthorize->{v.mActivity.startActivity(Intent(v.mActivity, AuthorPlatformActivity::class.java))}
                v.mBatchProcessingOrCompleteTV->{
                    // The label text itself is the batch-mode state: the "batch processing" text
                    // means off and the "complete" text means on. A label matching neither does
                    // nothing.
                    if (v.mBatchProcessingOrCompleteTV.text==v.mActivity.getString(R.string.comment_batch_processing)){
                        //批量操作的布局，显示出来
                        v.mOperateView.visibility=View.VISIBLE
                        //文字显示为 完成
                        v.mBatchProcessingOrCompleteTV.text=v.mActivity.getString(R.string.complete)
                        // Mark is shown for the all and unprocessed filters, and unmark for the
                        // all and processed filters. The sent-by-me filter ("") gets neither, so
                        // only delete is offered there.
                        when(isDeal){
                            "0"->{
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility=View.VISIBLE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility=View.GONE
                            }
                            "1"->{
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility=View.GONE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility=View.VISIBLE
                            }
                            "2"->{
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility=View.VISIBLE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility=View.VISIBLE
                            }
                            ""->{
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility=View.GONE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility=View.GONE
                            }
                        }

                        mLinkedInCommentAdapter?.isShowCheckbox=true
                        mLinkedInCommentAdapter?.notifyDataSetChanged()
                    }else if (v.mBatchProcessingOrCompleteTV.text==v.mActivity.getString(R.string.complete)){
                        //恢复原样
                        clearOperateState()
                    }
                }
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB)->{
                    // Android toggles the checkbox before click listeners run, so isChecked here
                    // is already the new state. Checked selects every selectable id; unchecked
                    // clears the selection.
                    if (v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked){
                        //全选选中
                        v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked=true
                        mLinkedInCommentAdapter?.selectCommentIdList?.clear()
                        val allOptionalCommentIdList=mLinkedInCommentAdapter?.allOptionalCommentIdList
                        if (allOptionalCommentIdList !=null){
                            mLinkedInCommentAdapter?.selectCommentIdList?.addAll(allOptionalCommentIdList)
                        }
                        mLinkedInCommentAdapter?.notifyDataSetChanged()
                    }else{
                        //全选未选中
                        mLinkedInCommentAdapter?.selectCommentIdList?.clear()
                        mLinkedInCommentAdapter?.notifyDataSetChanged()
                    }
                }
                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV)->{
                    //提交给接口拿到批量标记后要操作修改的列表数据
                    if ((mLinkedInCommentAdapter?.selectCommentIdList?.size?:0)>0){
                        commentBatchSign(true)
                    }else{
                        v.mActivity.showToast(v.mActivity.getString(R.string.comment_please_choose))
                    }
                }
                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV)->{
                    if ((mLinkedInCommentAdapter?.selectCommentIdList?.size?:0)>0){
                        commentBatchSign(false)
                    }else{
                        v.mActivity.showToast(v.mActivity.getString(R.string.comment_please_choose))
                    }
                }

                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentDeleteTV)->{
                    //先弹框，确定后，接口删除，然后列表删除
                    if ((mLinkedInCommentAdapter?.selectCommentIdList?.size?:0)>0){
                        // Deletion waits for the dialog's confirm callback, which calls
                        // commentBatchDelete. Cancelling sends nothing.
                        val dialog = PlatformQuotaTipDialog(v.mActivity,"",
                            0,String.format(
                                v.mActivity.getString(
                                    R.string.comment_multiple_delete_tip),
                                getCurrOauthTypeName(v.mActivity,"LINKEDIN")), { commentBatchDelete() })
                        dialog.setRightButtonText(v.mActivity.getString(R.string.delete))
                        dialog.setLeftButtonTextColor("#007aff")
                        dialog.setRightButtonTextColor("#F56C6C")
                        dialog.show()
                    }else{
                        v.mActivity.showToast(v.mActivity.getString(R.string.comment_please_choose))
                    }
                }
            }
        }

        /**
         * 批量标记
         */
        private fun commentBatchSign(isSign:Boolean){
            // Sends the selected ids with isSign: true marks them as processed, false unmarks
            // them. A null selection sends an empty list.
            val jsonObject=CommentBatchParameter(mLinkedInCommentAdapter?.selectCommentIdList?: arrayListOf(),null,isSign)
            sendRequest(v.mActivity as RxAppCompatActivity,false,
                {
                    when (it) {
                        is CommentBatchDealEntity -> {
                            val bean = it
                            if (bean.succ){
                                //接口返回修改的数据集合，据此更新列表
                                if (bean.data.size>0){
                                    batchOperate(1,isSign,bean.data)
                                }else{
                                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_sign_failure))
                                }
                            }else{
                                v.mActivity.showToast(bean.msg)
                            }
                        }
                    }
                },{},
                {  },
                v.requestInstance.create(KrorainaService::class.java).linkedInBatchDealMessge(jsonObject))
        }

        /**
         * 批量删除
         */
        private fun commentBatchDelete(){
            mLinkedInCommentAdapter?.loadDialog?.show(v.mActivity.supportFragmentManager,"Loading")
            // "messageLocal" matches the type ReplyCommentActivity receives; only the returned ids
            // are removed from the list.
            val jsonObject=CommentBatchParameter(mLinkedInCommentAdapter?.selectCommentIdList?: arrayListOf(),"messageLocal")
            sendRequest(v.mActivity as RxAppCompatActivity,false,
                {
                    when (it) {
                        is CommentBatchDeleteEntity -> {
                            val bean = it
                            if (bean.succ){
                                //删除集合中的数据
                                if (bean.data.ids.size>0){
                                    batchOperate(0,true,bean.data.ids)
                                }else{
                                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_delete_failure))
                                }
                            }else{
                                v.mActivity.showToast(bean.msg)
                            }
                        }
                    }
                },{},
                { mLinkedInCommentAdapter?.loadDialog?.dismiss() },
                v.requestInstance.create(KrorainaService::class.java).linkedInBatchDelete(jsonObject))
        }

        /**
         * 批量操作
         * batchState =0删除，=1批量标记
         * @param batchState Int
         * @param isSign Boolean
         * @param commentIds ArrayList<String>
         */
        private fun batchOperate(batchState:Int, isSign:Boolean, commentIds:ArrayList<String>){
            // Any batchState other than 0 or 1 changes no data and only runs the select-all sync
            // at the end.
            when(batchState){
                0->{
                    //批量删除，删除所有评论回复数据
                    mLinkedInCommentAdapter?.loadDialog?.dismiss()
                    deleteBatchDataAndUpdateAdapter(commentIds)
                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_delete_success))
                }
                1->{
                    //批量标记
                    //判断type，类型不同, 命令显示不一样
                    when(isDeal){
                        "0"->{
                            // In the unprocessed filter, marked rows no longer fit the filter, so
                            // they are removed. Unmarking leaves them in place.
                            if (isSign){
                                deleteBatchDataAndUpdateAdapter(commentIds)
                            }
                        }
                        "1"->{
                            // In the processed filter, unmarked rows no longer fit, so they are
                            // removed.
                            if (!isSign){
                                deleteBatchDataAndUpdateAdapter(commentIds)
                            }
                        }
                        "2"->{
                            // In the all filter, rows stay and only their isDeal flag changes.
                            // Each changed id leaves the selection but stays selectable. The
                            // sent-by-me filter has no branch, so its rows are untouched.
                            if ((mLinkedInCommentAdapter?.selectCommentIdList?.size?:0)>0){
                                for (i in dataList.indices){
                                    if (commentIds.contains(dataList[i].id)){
                                        dataList[i].isDeal = isSign
                                        mLinkedInCommentAdapter?.selectCommentIdList?.remove(dataList[i].id)
                                    }
                                }
                                mLinkedInCommentAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            // Select-all is checked only if something is still selected and the counts match.
            // Example: 5 selectable, 5 selected, 3 marked in the all filter leaves 2 of 5
            // selected, so it becomes unchecked.
            if ((mLinkedInCommentAdapter?.selectCommentIdList?.size?:0)>0){
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = (mLinkedInCommentAdapter?.selectCommentIdList?.size?:0) == (mLinkedInCommentAdapter?.allOptionalCommentIdList?.size?:0)
            }else{
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
            }
        }

        /**
         * Does nothing when the selection is empty. Otherwise it removes every row whose id is in
         * commentIds from the list, from the selection and from the selectable ids.
         */
        private fun deleteBatchDataAndUpdateAdapter(commentIds:ArrayList<String>) {
            if ((mLinkedInCommentAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                for (i in dataList.indices) {
                    if (commentIds.contains(dataList[i].id)) {
                        //删除选中数据
                        deleteList.add(dataList[i])
                        mLinkedInCommentAdapter?.selectCommentIdList?.remove(dataList[i].id)
                        mLinkedInCommentAdapter?.allOptionalCommentIdList?.remove(dataList[i].id)
                    }
                }
                dataList.removeAll(deleteList)
                mLinkedInCommentAdapter?.notifyDataSetChanged()
                //更新总数
                if (mLinkedInCommentAdapter != null) {
                    // Reduces the adapter's total by the number of rows actually removed. Example:
                    // a total of 40 with 3 matched rows becomes 37, even if the server returned
                    // more ids.
                    mLinkedInCommentAdapter?.total = mLinkedInCommentAdapter!!.total.minus(
                        deleteList.size
                    )
                }
                // An empty list posts "refreshMessageCenterCount" so other listeners can update
                // their counts.
                if (dataList.size == 0) {
                    //如果当前已全部删除，刷新消息中心数量
                    EventBus.getDefault().post("refreshMessageCenterCount")
                }
                // Cleared so rows from this batch are not removed again in the next one.
                deleteList.clear()
            }
        }
    }
}
