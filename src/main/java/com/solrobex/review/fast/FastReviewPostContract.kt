/*
 * Presenter for a screen where reviewers pass or refuse posts one page at a time in a ViewPager2.
 * getData fetches review groups from the service and flattens their posts into postList, the same
 * list the adapter shows. Adapter callbacks open confirm or opinion dialogs, which send the pass
 * or refuse request; on success the post is removed and the remaining count drops by one. Reaching
 * the last page, or the end of the list, offers the next group, which is fetched with the
 * beforeTime cursor. On first use, a looping gesture animation shows until the tip is tapped.
 */
package com.solrobex.review.fast

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.Jzvd
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListByTopicEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.ReviewListParameter
import com.solrobex.api.ReviewParameter
import com.solrobex.constant.getWorkplaceId
import com.solrobex.constant.isFastReviewTipFirstShow
import com.solrobex.constant.setFastReviewTipFirstShow
import com.solrobex.detail.ExamineReasonDialog
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.review.adapter.FastReviewPostAdapter
import com.solrobex.review.dialog.ReviewOpinionDialog
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class FastReviewPostContract {

    /**
     * Gives the presenter the hosting activity and the widgets it drives: the pager, the gesture
     * tip views and the remaining-count label.
     */
    interface FastReviewPostView : BaseContract.BaseView {
        val mActivity: FastReviewPostActivity
        val list: ArrayList<MineListDataEntity>
        val mReviewViewPager: ViewPager2
        val mTipLL: LinearLayoutCompat
        val mGestureIV: AppCompatImageView
        val mGestureOtherIV: AppCompatImageView
        val mSurplusPostNumTV: AppCompatTextView
    }

    class FastReviewPostPresenter(val v: FastReviewPostView) :
        BaseContract.BasePresenter<FastReviewPostView>(v) {
        /**
         * Last page reported by onPageSelected; the idle-state check compares it with postList's
         * last index.
         */
        private var currPageSelectPosition = 0
        /**
         * Set true when a swipe settles onto a page and reset on each new drag. While it stays
         * false, a drag that ends idle did not change page.
         */
        private var isPageScrolling = false
        /**
         * Counts posts left in the current group. It is reset from postList.size on each load and
         * lowered by one after each successful pass or refuse.
         */
        private var surplusPostNum = 0
        private val loadDialog = LoadingFragmentDialog.getInstance("", false)
        /**
         * Shown when the current group is used up; its confirm action calls getData to fetch the
         * next, older group.
         */
        private val mTipDialog by lazy {
            PlatformQuotaTipDialog(v.mActivity, "", 2,
                v.mActivity.getString(R.string.review_current_group_loaded) + "%%%" + v.mActivity.getString(R.string.review_whether_to_switch_to_the_next_group),
                {
                    getData()
                }).apply {
                setLeftButtonVisibility(View.VISIBLE)
                setLeftButtonText(v.mActivity.getString(R.string.review_back_to_list))
                setRightButtonVisibility(View.VISIBLE)
                setRightButtonText(v.mActivity.getString(R.string.review_enter_the_next_group))
            }
        }
        /**
         * Shown when the service returns no more groups; its only button leaves the screen through
         * onBackPressed.
         */
        private val mLoadCompleteDialog by lazy {
            PlatformQuotaTipDialog(
                v.mActivity,
                "",
                3,
                v.mActivity.getString(R.string.review_all_post_loaded),
                {
                    v.mActivity.onBackPressed()
                }).apply {
                setLeftButtonVisibility(View.GONE)
                setRightButtonVisibility(View.VISIBLE)
                setRightButtonText(v.mActivity.getString(R.string.review_back_to_list))
            }
        }

        private val examineReasonDialog by lazy {
            ExamineReasonDialog(v.mActivity)
        }

        /**
         * The adapter holds this same list, so every clear, add or removeAt here must be followed
         * by notifyDataSetChanged.
         */
        val postList by lazy {
            arrayListOf<MineListDataEntity>()
        }

        /**
         * Wires the three adapter callbacks. Pass asks for confirmation first, refuse collects an
         * opinion, and the reason view shows its message in examineReasonDialog. Each action gets
         * the adapter position, which indexes postList.
         */
        val mFastReviewPostAdapter by lazy {
            FastReviewPostAdapter(postList, v.mActivity).apply {
                setOnClickReasonDecViewListener(object :
                    FastReviewPostAdapter.ClickReasonDecViewListener {
                    override fun onClick(msg: String) {
                        examineReasonDialog.show(msg)
                    }
                })

                setOnPassClickListener(object : FastReviewPostAdapter.PassClickListener {
                    override fun onPassClickListener(position: Int) {
                        DeleteItemDialog(v.mActivity, {
                            passReview(position)
                        }).apply {
                            setContentShow(v.mActivity.getString(R.string.review_pass_immediately_publish_tip))
                        }.show()
                    }
                })
                setOnRefuseClickListener(object : FastReviewPostAdapter.RefuseClickListener {
                    override fun onRefuseClickListener(position: Int) {
                        // The opinion dialog is passed to sendReviewOpinion so it stays open until
                        // the refusal succeeds and can be dismissed there.
                        val dialog = ReviewOpinionDialog(mActivity, { opinion, mDialog ->
                            sendReviewOpinion(position, opinion, mDialog)
                        })
                        dialog.show()
                    }
                })
            }
        }

        /**
         * Holds the gesture tip animation; the listener in initListener restarts it so it loops.
         */
        val anim by lazy {
            AnimatorSet()
        }
        /**
         * Paging cursor, which is the createdTime of the last group in the latest response. It
         * starts empty for the first request, and each later getData sends it as before, so the
         * next load returns older groups.
         */
        var beforeTime = ""


        /**
         * The adapter is attached before getData, so the notifyDataSetChanged and
         * setCurrentItem(0) in the response reach the pager.
         */
        override fun onCreateView() {
            v.mReviewViewPager.adapter = mFastReviewPostAdapter

            startTipAnimation()
            initListener()
            getData()
        }

        private fun initListener() {
            v.mReviewViewPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {

                // Dragging clears the flag and settling sets it. An idle state with the flag still
                // false therefore means the drag ended on the page it started from.
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    when (state) {
                        ViewPager2.SCROLL_STATE_SETTLING -> {
                            isPageScrolling = true
                            // Stops any playing video as soon as the pager commits to a new page.
                            Jzvd.releaseAllVideos()
                        }
                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            isPageScrolling = false
                        }
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            // a drag on the last page that did not settle on another page: offer the next group
                            if (isPageScrolling.not() && currPageSelectPosition == postList.size - 1) {
                                mTipDialog.show()
                            }
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currPageSelectPosition = position
                }
            })
            anim.addListener(object : Animator.AnimatorListener {
                // Restarts the animation one second after it ends, forming a loop. The check stops
                // the loop once the tip is hidden or the activity is destroyed, so no restart
                // happens after onClick hides the tip.
                override fun onAnimationEnd(animation: Animator) {
                    Handler().postDelayed({
                        if (v.mTipLL.visibility == View.VISIBLE && !v.mActivity.isDestroyed) {
                            anim.start()
                        }
                    }, 1000)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            v.mTipLL.setOnClickListener(this)
        }

        private fun startTipAnimationOld() {
            if (isFastReviewTipFirstShow()) {
                v.mTipLL.visibility = View.VISIBLE
                anim.playTogether(
                    ObjectAnimator.ofFloat(
                        v.mGestureIV,
                        "translationX",
                        (ScreenUtils.getScreenWidth(v.mActivity)
                            .toFloat() - ScreenUtils.dip2px(v.mActivity, 139f)) / 2 + ScreenUtils.dip2px(
                            v.mActivity,
                            139f
                        ) - 28f,
                        (ScreenUtils.getScreenWidth(v.mActivity)
                            .toFloat() - ScreenUtils.dip2px(v.mActivity, 139f)) / 2 - 28f
                    ).setDuration(3000)
                )
                anim.start()
                setFastReviewTipFirstShow(false)
            } else {
                v.mTipLL.visibility = View.GONE
            }
        }

        /**
         * Runs only while the first-show flag is set, then clears it, so the tip plays only the
         * first time. The icon slides from 28px to -139dp; where 139dp is 278px, that is 28 to
         * -278 over 3 seconds.
         */
        private fun startTipAnimation() {
            if (isFastReviewTipFirstShow()) {
                v.mTipLL.visibility = View.VISIBLE
                anim.playTogether(
                    ObjectAnimator.ofFloat(
                        v.mGestureIV,
                        "translationX",
                        28f,
                        ScreenUtils.dip2px(v.mActivity, -139f).toFloat()
                    ).setDuration(3000)
                )
                anim.start()
                setFastReviewTipFirstShow(false)
            } else {
                v.mTipLL.visibility = View.GONE
            }
        }

        /**
         * Requests page 1 with 20 groups for the current workplace, starting before beforeTime.
         * Every non-empty pushContents from each group is appended to a cleared postList. If
         * groups arrive but none has posts, postList stays empty and the next-group dialog opens
         * at once. If no groups arrive, the load-complete dialog opens.
         */
        private fun getData() {
            sendRequest(v.mActivity as RxAppCompatActivity,
                false, {
                    if (it is MineListByTopicEntity) {
                        if (it.succ) {
                            if (it.data.list.size > 0) {
                                // The cursor is read from the last group before the posts are
                                // copied, so even a group set with no posts still moves the next
                                // request further back.
                                beforeTime =
                                    it.data.list[it.data.list.size - 1].createdTime.toString()
                                postList.clear()
                                it.data.list.forEach { listData ->
                                    if (listData.pushContents.size > 0) {
                                        postList.addAll(listData.pushContents)
                                    }
                                }

                                surplusPostNum = postList.size
                                v.mSurplusPostNumTV.text = String.format(
                                    v.mActivity.getString(R.string.review_surplus_num_post_no),
                                    surplusPostNum
                                )
                                mFastReviewPostAdapter.notifyDataSetChanged()
                                // Jumps back to the first page, since the new group replaces the
                                // old posts.
                                v.mReviewViewPager.setCurrentItem(0)
                                if (postList.isEmpty()) {
                                    mTipDialog.show()
                                }
                            } else {
                                mLoadCompleteDialog.show()
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                }, {
                    // Failures whose message mentions "No network" get no toast here; any other
                    // failure shows the generic request-failure text.
                    if (it.message.orEmpty().contains("No network").not()) {
                        showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                    }
                }, {},
                v.requestInstance.create(KrorainaService::class.java)
                    .getReviewList(
                        ReviewListParameter(
                            1,
                            20,
                            "",
                            teamId = getWorkplaceId(),
                            before = beforeTime
                        )
                    ))
        }

        /**
         * Never goes below zero: from 3 it shows 2, and at 0 it leaves the label unchanged.
         */
        private fun setSurplusPostNum() {
            if (surplusPostNum > 0) {
                surplusPostNum -= 1
                v.mSurplusPostNumTV.text = String.format(
                    v.mActivity.getString(R.string.review_surplus_num_post_no),
                    surplusPostNum
                )
            }
        }

        /**
         * The request body reads postList[po] when the call is built, before any removal, so it
         * names the post the user confirmed. The !! calls throw if any of the four fields is null.
         */
        private fun passReview(po: Int) {
            loadDialog.show(v.mActivity.supportFragmentManager, "Loading")
            sendRequest(v.mActivity as RxAppCompatActivity,
                false, {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            setSurplusPostNum()
                            showToast(v.mActivity, v.mActivity.getString(R.string.review_passed))
                            // After removal, po equal to the new size means the removed post was
                            // the last one. For example, passing index 2 of 3 posts leaves size 2,
                            // so the next-group dialog opens.
                            postList.removeAt(po)
                            mFastReviewPostAdapter.notifyDataSetChanged()
                            if (po == postList.size) {
                                mTipDialog.show()
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                }, {
                    if (it.message.orEmpty().contains("No network").not()) {
                        showToast(
                            v.mActivity,
                            v.mActivity.getString(R.string.review_pass_examine_failure)
                        )
                    }
                }, {
                    // The last callback dismisses the loading dialog that was shown before the
                    // request.
                    loadDialog.dismiss()
                },
                v.requestInstance.create(KrorainaService::class.java)
                    .passReview(
                        ReviewParameter(
                            postList[po].editorId!!,
                            postList[po].editorNickName!!,
                            postList[po].id!!,
                            postList[po].topicId!!,
                            ""
                        )
                    ))
        }

        /**
         * Mirrors passReview but calls refuseReview with the entered opinion. The opinion dialog
         * is dismissed only on success, so after a failure the text stays there to resend.
         */
        private fun sendReviewOpinion(po: Int, opinion: String, mDialog: Dialog) {
            loadDialog.show(v.mActivity.supportFragmentManager, "Loading")
            sendRequest(v.mActivity as RxAppCompatActivity,
                false, {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            setSurplusPostNum()
                            showToast(
                                v.mActivity,
                                v.mActivity.getString(R.string.review_opinion_send)
                            )
                            postList.removeAt(po)
                            mFastReviewPostAdapter.notifyDataSetChanged()
                            mDialog.dismiss()
                            if (po == postList.size) {
                                mTipDialog.show()
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                }, {
                    if (it.message.orEmpty().contains("No network").not()) {
                        showToast(v.mActivity, v.mActivity.getString(R.string.error_post))
                    }
                }, {
                    loadDialog.dismiss()
                },
                v.requestInstance.create(KrorainaService::class.java)
                    .refuseReview(
                        ReviewParameter(
                            postList[po].editorId!!,
                            postList[po].editorNickName!!,
                            postList[po].id!!,
                            postList[po].topicId!!,
                            opinion
                        )
                    ))
        }

        /**
         * The parameter shadows the view property, so the contract view is reached through this.v.
         */
        override fun onClick(v: View?) {
            when (v) {
                this.v.mTipLL -> {
                    // Ending the animation fires onAnimationEnd, which posts a restart. Hiding the
                    // tip right after makes that delayed visibility check fail, so the loop stops.
                    anim.end()
                    this.v.mTipLL.visibility = View.GONE
                }
            }
        }
    }
}
