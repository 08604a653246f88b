/*
 * Shows the detail screen for one post and its comments, handing intent extras and views to the
 * presenter through the contract view properties. The more dialog either deletes the post or
 * cancels its scheduled push. Deleting always goes to the backend first. For a VK-sourced post
 * with a push id, it then also deletes the post on VK through a wall.delete request, and any VK
 * failure is reported back to the backend as status 3. Each successful outcome posts the entity
 * and a ContentSortByTopicEventEntity on EventBus, then closes the screen. The activity listens on
 * EventBus, registered between onCreate and onDestroy, for string commands and CommentStateEntry
 * updates that refresh the comment adapter or close the screen.
 */
package com.solrobex.detail

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.DeleteContentEntity
import com.solrobex.api.DeleteContentParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MessageInfo
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.VKPostStatusParameter
import com.solrobex.detail.adapter.PostDetailCommentAdapter
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.message.comment.adapter.YouTubeOneLevelCommentAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.requests.VKRequest

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit

class DetailActivity :
    KrorainaBaseActivity<DetailActivityContract.DetailActivityContractPresenter, DetailActivityContract.DetailActivityContractView>(),
    DetailActivityContract.DetailActivityContractView {

    /**
     * A new presenter is built on each call, with this activity as its view.
     */
    override fun getPresenterInstance(): DetailActivityContract.DetailActivityContractPresenter {
        return DetailActivityContract.DetailActivityContractPresenter(this)
    }

    override fun getRequestInstance(): Retrofit =
        getRetrofit()

    override val mActivity: DetailActivity
        get() = this
    override val mCommentSRL: SmartRefreshLayout by lazy { findViewById(R.id.commentSRL) }
    override val mCommentRV: RecyclerView by lazy { findViewById(R.id.commentRV) }
    override val mCommentTopCL: ConstraintLayout by lazy { findViewById(R.id.commentTopCL) }
    override val mCommentTipIV: AppCompatImageView by lazy { findViewById(R.id.commentTipIV) }
    /**
     * Falls back to 0 when the intent has no "type" extra; the value is handed to
     * DetailMoreDialog.
     */
    override val mType: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * The first read throws if the extra is absent, because the lazy cast targets a non-null type.
     */
    override val mMessageDetail: MessageInfo by lazy { intent.getSerializableExtra("messageDetail") as MessageInfo }
    override val data: MineListDataEntity by lazy { intent.getSerializableExtra("data") as MineListDataEntity }
    override val mCloseIV: AppCompatImageView by lazy { findViewById(R.id.closeIV) }
    override val mTitleTV: AppCompatTextView by lazy { findViewById(R.id.titleTV) }
    override val mMoreIV: AppCompatImageView by lazy { findViewById(R.id.moreIV) }
    override val mExamineEmptyLL: LinearLayoutCompat by lazy { findViewById(R.id.examineEmptyLL) }
    override val mPostEmptyLL: LinearLayoutCompat by lazy { findViewById(R.id.postEmptyLL) }
    override val mUpgradeTipView: View by lazy { findViewById(R.id.upgradeTipView) }
    override val mVipEndTimeView: AppCompatTextView by lazy { findViewById(R.id.vipEndTimeView) }
    override val mUpgradeTVend: AppCompatTextView by lazy { findViewById(R.id.upgradeTVend) }

    override val mDesTV: AppCompatTextView by lazy { findViewById(R.id.desTV) }
    override val mRecyclerViewData: RecyclerView by lazy { findViewById(R.id.recyclerViewData) }

    /**
     * One loading dialog serves both delete and cancel flows. The more-dialog callback shows it,
     * so every result path below has to dismiss it.
     */
    internal val loadingDialog by lazy {
        LoadingFragmentDialog.getInstance(getString(R.string.post_deleting))
    }

    override val isHistory: Boolean by lazy {
        intent.getBooleanExtra("isHistory", false)
    }

    /**
     * Must be assigned before the more dialog, onResume or any EventBus handler reads it;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var mData: MineListDataEntity
    val mDialog: DetailMoreDialog by lazy {
        // The callback gets true for delete and false for cancelling the push.
        DetailMoreDialog(this, mType, { isDelete: Boolean ->
            loadingDialog.show(supportFragmentManager, "loading")
            if (isDelete) {
                // A scheduled VK post whose pushStatus is "1" is refused locally, with no request
                // sent, and the loading dialog is closed at once.
                if (mData.pushType == "schedule" && mData.socialPlatform == "VK" && mData.pushStatus == "1") {
                    showToast(this, getString(R.string.post_vk_limit_cannot_delete))
                    loadingDialog.dismiss()
                } else {
                    deletePost()
                }
            } else {
                // Cancels the push by id; a null id is sent as an empty string. Only an
                // EmptyEntity result is handled, and success posts the same two events as a delete
                // before leaving.
                sendRequest(this, true, {
                    if (it is EmptyEntity) {
                        loadingDialog.dismiss()
                        if (it.succ) {
                            showToast(this, getString(R.string.comment_cancel_success))
                            EventBus.getDefault().post(mData)
                            // The list position comes from the "position" extra, or -1 when it is
                            // missing.
                            EventBus.getDefault().post(ContentSortByTopicEventEntity(mData, intent.getIntExtra("position", -1)))
                            onBackPressed()
                        } else {
                            showToast(this, getString(R.string.comment_cancel_failure))
                        }
                    }
                }, {
                    showToast(this, getString(R.string.comment_cancel_failure))
                    loadingDialog.dismiss()
                }, {
                },
                    getRetrofit().create(KrorainaService::class.java).cancelPushContent(mData.id ?: ""))
            }


        })
    }
    val examineReasonDialog: ExamineReasonDialog by lazy {
        ExamineReasonDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate, so the flag is already set when the base class's creation
        // code runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_detail)
        EventBus.getDefault().register(this)
    }

    fun setUpOtherContent() {
        // Elvis binds tighter than ==, so a null source becomes "" and never matches. For VK, the
        // permalink ends with the raw pushId, or with nothing when pushId is null.
        if (mData.oauthUser?.source ?: "" == "VK") {
            mData.permalink = "https://vk.com/wall" + (mData.pushId ?: "")
        }
        findViewById<RelativeLayout>(R.id.rootView).setBackgroundColor(Color.parseColor("#f2f1f6"))

    }

    override fun onBackPressed() {
        // Returns early when the video player consumes the back press, for example when leaving
        // fullscreen.
        if (Jzvd.backPress()) {
            return
        }
        // Videos are released before the activity finishes, so playback does not outlive the
        // screen.
        JzvdStd.releaseAllVideos()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Unregisters the subscription made in onCreate.
        EventBus.getDefault().unregister(this)
        JzvdStd.releaseAllVideos()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
        // Copies the comment state shared through IndexActivity into the adapter, only for
        // FACEBOOK and LINKEDIN posts. The cast assumes those platforms use
        // PostDetailCommentAdapter.
        if (IndexActivity.curCommentStateEntry != null && (mData.socialPlatform == "FACEBOOK" || mData.socialPlatform == "LINKEDIN")) {
            (mPresenter.mAdapter as PostDetailCommentAdapter).apply {
                mCommentStateEntry = IndexActivity.curCommentStateEntry
            }
            mPresenter.mAdapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(message: Any) {
        // Every event is logged, including ones that match no branch below.
        Log.e("TAG", "DetailActivity  message$message")
        if (message is String) {
            when {
                message == "showSendSuccessHint" -> {
                    onBackPressed()
                }
                message == "UpdateReviewList" -> {
                    // Removes the clicked review item and resets the index to -1, so a repeated
                    // event removes nothing. When the list becomes empty, the review empty view
                    // replaces the list.
                    if (mPresenter.currClickPosition != -1) {
                        mPresenter.list.removeAt(mPresenter.currClickPosition)
                        mRecyclerViewData.adapter?.notifyDataSetChanged()
                        mPresenter.currClickPosition = -1
                        if (mPresenter.list.size == 0) {
                            mRecyclerViewData.visibility = View.GONE
                            mExamineEmptyLL.visibility = View.VISIBLE
                        }
                    }
                }
                message == "exchangeSuccess" -> {
                    mPresenter.setViewContent()
                }
                message == "finishMyInfo" -> {
                    onBackPressed()
                }
                //删除互动中帖子
                message.contains("deleteCommentToPostDetailPost") -> {
                    onBackPressed()
                }
                message == "WithdrawSendSuccess" -> {
                    onBackPressed()
                }
            }

        } else if (message is CommentStateEntry) {
            // WEIBO, FACEBOOK and LINKEDIN reload all comments when the entry says everything was
            // deleted; otherwise they pass the entry to the adapter. GOOGLE uses the YouTube
            // adapter and never reloads. Any other platform only gets the notify below.
            when (mData.socialPlatform) {
                "WEIBO" -> {
                    if (message.isAllDelete) {
                        mPresenter.resetCommentData()
                    } else {
                        (mPresenter.mAdapter as PostDetailCommentAdapter).mCommentStateEntry = message
                    }
                }
                "FACEBOOK" -> {
                    if (message.isAllDelete) {
                        mPresenter.resetCommentData()
                    } else {
                        (mPresenter.mAdapter as PostDetailCommentAdapter).mCommentStateEntry = message
                    }
                }
                "GOOGLE" -> {
                    (mPresenter.mAdapter as YouTubeOneLevelCommentAdapter).mCommentStateEntry = message
                }
                "LINKEDIN" -> {
                    if (message.isAllDelete) {
                        mPresenter.resetCommentData()
                    } else {
                        (mPresenter.mAdapter as PostDetailCommentAdapter).mCommentStateEntry = message
                    }
                }
            }
            // Runs after every CommentStateEntry branch, including the reset ones.
            mPresenter.mAdapter?.notifyDataSetChanged()
        }
    }

    private fun deleteVk() {

        // pushId has the form owner_post. For example, "-12_34" gives owner_id -12 and post_id 34.
        // A null pushId sends 0 for both.
        VK.execute(VKDeletePostRequest(
                Integer.parseInt(mData.pushId?.split("_")?.get(0) ?: "0"),
                Integer.parseInt(mData.pushId?.run {
                    split("_")[1]
                } ?: "0")
        ), object : VKApiCallback<Int> {
            override fun success(result: Int) {
                // wall.delete answers 1 on success. Any other value is handled like a failure:
                // status 3 goes to the backend, and the failure toast appears only when that
                // report finishes.
                if (result == 1) {
                    showToast(this@DetailActivity, getString(R.string.comment_delete_success))
                    loadingDialog.dismiss()
                    EventBus.getDefault().post(mData)
                    EventBus.getDefault()
                            .post(ContentSortByTopicEventEntity(mData, intent.getIntExtra("position", -1)))
                    onBackPressed()
                } else {
                    vkPostStatus(mData.id ?: "", mData.pushId ?: "", 3) {
                        showToast(this@DetailActivity, getString(R.string.comment_delete_failure))
                        loadingDialog.dismiss()
                    }
                }
            }

            override fun fail(error: Exception) {
                vkPostStatus(mData.id ?: "", mData.pushId ?: "", 3) {
                    showToast(this@DetailActivity, getString(R.string.comment_delete_failure))
                    loadingDialog.dismiss()
                }
                error.printStackTrace()
            }
        })
    }

    /**
     * The success and error callbacks are empty, so onResult, passed as sendRequest's third
     * callback, is the only reaction. type is sent in the body parameter and also as a separate
     * argument.
     */
    private fun vkPostStatus(id: String, pushId: String, type: Int, onResult: () -> kotlin.Unit) {
        sendRequest(this, true, {
        }, {
        }, onResult,
            getRetrofit().create(
                KrorainaService::class.java
            ).vkPostStatus(VKPostStatusParameter(id, pushId, type), type))

    }

    /**
     * Wraps VK's wall.delete method. The parameters are added at construction, and parse returns
     * the integer under "response".
     */
    private inner class VKDeletePostRequest
    constructor(owner_id: Int = 0, post_id: Int = 0) : VKRequest<Int>("wall.delete") {
        @Throws(JSONException::class)
        override fun parse(r: JSONObject): Int {
            // Throws JSONException when "response" is missing or not an integer, and the SDK then
            // reports it through the fail path.
            return r.getInt("response")
        }

        init {
            addParam("owner_id", owner_id)
            addParam("post_id", post_id)
        }
    }

    /**
     * The backend is deleted first, and VK is contacted only after the backend confirms. A failure
     * on VK therefore leaves the backend record deleted and its status updated to 3.
     */
    internal fun deletePost() {
        sendRequest(this, true, {
            if (it is DeleteContentEntity) {
                if (it.succ) {
                    // Success needs both the outer succ flag and an inner code of 200. Otherwise
                    // the inner exceptionMsg or the outer msg is shown.
                    if (it.data.code == 200) {
                        if (mData.oauthUser?.source ?: "" == "VK") {
                            // A VK-sourced post without a push id has nothing to delete on VK, so
                            // the flow finishes here.
                            if (mData.pushId.isNullOrEmpty()) {
                                loadingDialog.dismiss()
                                showToast(this@DetailActivity, getString(R.string.comment_delete_success))
                                EventBus.getDefault().post(mData)
                                EventBus.getDefault()
                                        .post(ContentSortByTopicEventEntity(mData, intent.getIntExtra("position", -1)))
                                onBackPressed()
                            } else {
                                // Without a VK session, status 3 is reported and the user is asked
                                // to reauthorize instead of the VK call being attempted.
                                if (VK.isLoggedIn()) {
                                    deleteVk()
                                } else {
                                    vkPostStatus(mData.id ?: "", mData.pushId ?: "", 3) {
                                        showToast(this@DetailActivity, getString(R.string.post_vk_authorize_expired_please_reauthorize_try_again))
                                        loadingDialog.dismiss()
                                    }
                                }
                            }
                        } else {
                            showToast(this@DetailActivity, getString(R.string.comment_delete_success))
                            loadingDialog.dismiss()
                            EventBus.getDefault().post(mData)
                            EventBus.getDefault()
                                    .post(ContentSortByTopicEventEntity(mData, intent.getIntExtra("position", -1)))
                            onBackPressed()
                        }
                    } else {
                        showToast(this@DetailActivity, it.data.exceptionMsg)
                        loadingDialog.dismiss()
                    }
                } else {
                    showToast(this@DetailActivity, it.msg)
                    loadingDialog.dismiss()
                }

            }
        }, {
            // Any request error ends with the generic failure toast.
            showToast(this@DetailActivity, getString(R.string.comment_delete_failure))
            loadingDialog.dismiss()
        }, {
        },
            getRetrofit().create(
                KrorainaService::class.java
            ).deleteContent(DeleteContentParameter(mData.id!!)))
    }

    private fun deleteSubmitReviewPost() {
        // Passes false where the other requests pass true. The third callback dismisses the
        // loading dialog, and the error callback is empty.
        sendRequest(this, false, {
            if (it is EmptyEntity) {
                if (it.succ) {
                    EventBus.getDefault().post(mData)
                    EventBus.getDefault()
                            .post(ContentSortByTopicEventEntity(mData, intent.getIntExtra("position", -1)))
                    onBackPressed()
                } else {
                    // A failed result shows the server message and keeps the screen open.
                    showToast(this@DetailActivity, it.msg)
                }
            }

        }, {

        }, {
            loadingDialog.dismiss()
        },
            requestInstance.create(KrorainaService::class.java).deleteSubmitReviewPost(mData.id!!))
    }

}
