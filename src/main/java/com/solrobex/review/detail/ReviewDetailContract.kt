/*
 * Drives a review-detail screen: the presenter shows the view's single entry in a list and wires
 * the pass and refuse buttons. Pass asks for confirmation, then calls passReview; refuse opens an
 * opinion dialog that hands its text and itself to sendReviewOpinion. Both requests build a
 * ReviewParameter and header map from the entry. On success they toast, post the entry and the
 * "UpdateReviewList" string on the default EventBus, and finish the activity. On failure they show
 * a toast unless the error message contains "No network".
 */
package com.solrobex.review.detail

import android.app.Dialog
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.ReviewParameter
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.review.adapter.ReviewListByTopicAdapter
import com.solrobex.review.dialog.ReviewOpinionDialog
import com.solrobex.widget.FullyLinearLayoutManager

import org.greenrobot.eventbus.EventBus

class ReviewDetailContract {

    /**
     * The presenter reads these members. mData must have non-null editorId, editorNickName, id and
     * topicId whenever a request is built, or the !! calls throw a NullPointerException.
     */
    interface ReviewDetailView : BaseContract.BaseView {

        val mData: MineListDataEntity

        val mActivity: ReviewDetailActivity

        val mDetailRV: RecyclerView

        val mPassTV: AppCompatTextView
        val mRefuseTV: AppCompatTextView
    }

    /**
     * The presenter is given to setOnClickListener as the listener, so clicks on both buttons land
     * in its onClick.
     */
    class ReviewDetailPresenter(val v: ReviewDetailView) : BaseContract.BasePresenter<ReviewDetailView>(v) {

        override fun onCreateView() {

            v.mDetailRV.layoutManager = FullyLinearLayoutManager(v.mActivity)
            // The adapter gets a one-element list holding only mData. Its reason clicks pass the
            // message on to the activity's examineReasonDialog.
            v.mDetailRV.adapter = ReviewListByTopicAdapter(arrayListOf(v.mData), v.mActivity).apply {
                setOnClickReasonDecViewListener(object : ReviewListByTopicAdapter.ClickReasonDecViewListener {
                    override fun onClick(msg: String) {
                        v.mActivity.examineReasonDialog.show(msg)
                    }
                })
            }

            v.mPassTV.setOnClickListener(this)
            v.mRefuseTV.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Views are matched by equality against the two buttons, so clicks from any other view
            // do nothing.
            when (view) {
                v.mPassTV -> {
                    // ask for confirmation before passing
                    DeleteItemDialog(v.mActivity) {
                                // pass directly
                                passReview()

                            }
                            .apply {
                                setContentShow(v.mActivity.getString(R.string.review_pass_immediately_publish_tip))
                            }
                            .show()
                }

                // The callback gets the typed opinion and the dialog itself. The dialog is passed
                // on so it is dismissed only after the server accepts; on any failure it stays
                // open.
                v.mRefuseTV -> {
                    // refuse review
                    ReviewOpinionDialog(v.mActivity) { opinion, mDialog ->

                        // send opinion
                        sendReviewOpinion(opinion, mDialog)

                    }.show()
                }
            }
        }

        /**
         * Sends the pass request with an empty string as the opinion field. It uses
         * v.requestInstance to create the service, whereas sendReviewOpinion uses the activity's
         * retrofit.
         */
        fun passReview() {
            sendRequest(v.mActivity, false,
                {
                    // A result that is not an EmptyEntity is ignored, with no toast and no finish.
                    if (it is EmptyEntity) {

                        if (it.succ) {

                            // toast hint
                            showToast(v.mActivity, v.mActivity.getString(R.string.review_passed))

                            // event to refresh
                            EventBus.getDefault().post(v.mData)
                            // Two events are posted: the entry object first, then the plain
                            // string. Subscribers keyed on either type can refresh.
                            EventBus.getDefault().post("UpdateReviewList")

                            // finish
                            v.mActivity.finish()

                        } else {
                            // When the server answers but succ is false, its own msg is shown.
                            showToast(v.mActivity, it.msg)
                        }

                    }
                },
                {
                    // A null message counts as empty, so it still gets the generic failure toast.
                    // Only messages containing "No network" are left without a toast here.
                    if (it.message.orEmpty().contains("No network").not()) {
                        showToast(v.mActivity, v.mActivity.getString(R.string.review_pass_examine_failure))
                    }
                },
                {
                },
                v.requestInstance.create(KrorainaService::class.java).passReview(
                    ReviewParameter(
                        v.mData.editorId!!, v.mData.editorNickName!!,
                        v.mData.id!!,
                        v.mData.topicId!!,
                        "",
                    ),
                    hashMapOf(
                        "X-Authorization-With" to KrorainaApplication.userInfoEntity.appToken.orEmpty(),
                        "c-app-ver" to "4.0.0",
                        "c-app-platform" to "android",
                        "loulan-workspace" to v.mData.teamId.orEmpty()
                    )))
        }

        /**
         * The opinion becomes the fifth ReviewParameter field. mDialog is dismissed before finish,
         * and only on success.
         */
        fun sendReviewOpinion(opinion: String, mDialog: Dialog) {
            sendRequest(v.mActivity, false,
                    {
                        if (it is EmptyEntity) {

                            if (it.succ) {
                                // toast hint
                                showToast(v.mActivity, v.mActivity.getString(R.string.review_opinion_send))

                                // event to refresh
                                EventBus.getDefault().post(v.mData)
                                EventBus.getDefault().post("UpdateReviewList")

                                // close dialog
                                mDialog.dismiss()

                                // finish
                                v.mActivity.finish()

                            } else {
                                showToast(v.mActivity, it.msg)
                            }

                        }
                    },
                    {
                        // This uses the same "No network" filter as passReview, but shows the
                        // error_post string instead.
                        if (it.message.orEmpty().contains("No network").not()) {
                            showToast(v.mActivity, v.mActivity.getString(R.string.error_post))
                        }
                    },
                    {
                    },
                    v.mActivity.retrofit.create(KrorainaService::class.java).refuseReview(
                            ReviewParameter(
                                    v.mData.editorId!!, v.mData.editorNickName!!,
                                    v.mData.id!!,
                                    v.mData.topicId!!,
                                    opinion),
                            hashMapOf(
                                    "X-Authorization-With" to KrorainaApplication.userInfoEntity.appToken.orEmpty(),
                                    "c-app-ver" to "4.0.0",
                                    "c-app-platform" to "android",
                                    "loulan-workspace" to v.mData.teamId.orEmpty()
                            )))
        }
    }
}
