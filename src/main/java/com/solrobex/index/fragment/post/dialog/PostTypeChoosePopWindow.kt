/*
 * Builds a full-screen drop-down menu of post-related pages. The layout is inflated once in the
 * constructor and reused on every call to show. Each show call first sets which entries are
 * visible from the workplace id, the user's team role and the live module flag. It then highlights
 * the entry matching the code passed in, using clearCheckedState to reset the others. Each entry
 * reports a page code from 1000 to 1006 through onResult and then dismisses the window, and every
 * dismissal, whatever its cause, also runs the onDismiss callback given at construction.
 */
package com.solrobex.index.fragment.post.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.constant.workplaceId

/**
 * Both constructor arguments are used only inside init; onDismiss is held by the dismiss listener
 * for as long as the window exists.
 */
class PostTypeChoosePopWindow(
    mActivity: AppCompatActivity,
    onDismiss: () -> Unit
) {

    /**
     * Both fields are assigned in init before anything reads them, so they are always set once the
     * constructor returns.
     */
    lateinit var mActivity: AppCompatActivity
    lateinit var popupWindow: PopupWindow

    init {
        this.mActivity = mActivity
        // Inflated with no parent, so the root's own layout params are dropped and the
        // MATCH_PARENT size given to the PopupWindow applies instead.
        val bindingView = LayoutInflater.from(mActivity).inflate(R.layout.layout_post_type_choose, null, false)
        // The window fills the screen in both directions, and the final false makes it
        // non-focusable.
        popupWindow = PopupWindow(
            bindingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false
        )
        popupWindow.animationStyle = R.anim.anim_pop
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        // Runs on every dismissal, including the ones the item clicks in show trigger, so the
        // caller hears about the close after onResult has already been called.
        popupWindow.setOnDismissListener {
            onDismiss()
        }
        // Tapping either of these two views closes the menu without calling onResult, though
        // onDismiss still runs.
        bindingView.findViewById<View>(R.id.otherView1).setOnClickListener {
            popupWindow.dismiss()
        }
        bindingView.findViewById<View>(R.id.otherView2).setOnClickListener {
            popupWindow.dismiss()
        }
    }

    /**
     * selectType 选中的Type,弹框弹出的时候应该是哪一个页面
     * onResult 通知弹框点击后跳转哪一个页面
     */
    fun show(v: View, selectType: Int, onResult: (Int) -> Unit) {
            Log.e(
                "suaobo",
                "workplaceId:${workplaceId}    teamRole:${KrorainaApplication.userInfoEntity.teamRole}"
            )

            // Visibility is reassigned on every show, so a changed workplace id or role takes
            // effect the next time the menu opens. When workplaceId is the string "false" or is
            // empty, all four review views are hidden whatever the role; otherwise three are shown
            // and submitReviewTV depends on the role.
            if (workplaceId == "false" || workplaceId.isEmpty()) {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewNameTV).visibility = View.GONE
                //提交审核
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV).visibility = View.GONE
                //审核管理
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.pendingReviewTV).visibility = View.GONE
                //审核记录
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewHistoryTV).visibility = View.GONE

            } else {
                // 角色 2、3 不显示提交审核
                if (KrorainaApplication.userInfoEntity.teamRole != 2 && KrorainaApplication.userInfoEntity.teamRole != 3) {
                    // For example, teamRole 1 shows submitReviewTV, while teamRole 2 or 3 hides
                    // it.
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV).visibility =
                        View.VISIBLE
                } else {
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV).visibility =
                        View.GONE
                }
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewNameTV).visibility = View.VISIBLE
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.pendingReviewTV).visibility = View.VISIBLE
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewHistoryTV).visibility = View.VISIBLE
            }

            // The live title and the live management entry are always shown or hidden together,
            // following the live module flag.
            if (KrorainaApplication.isHaveLiveModule) {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveTitleTV).visibility = View.VISIBLE
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveManageTV).visibility = View.VISIBLE
            } else {
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveTitleTV).visibility = View.GONE
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveManageTV).visibility = View.GONE
            }

            // Each known code clears all highlights, then marks one entry. A code outside
            // 1000–1006 matches no branch, so clearCheckedState is not called and the previous
            // highlight stays. For example, show(v, 1002, …) followed by show(v, 7, …) leaves
            // pendingReviewTV marked.
            when (selectType) {
                1000 -> {
                    // clearCheckedState must run before the entry is marked, or the entry chosen
                    // on an earlier show would stay highlighted as well.
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.postListTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.postListTV)
                        .setTextColor(Color.WHITE)
                }

                1001 -> {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV)
                        .setTextColor(Color.WHITE)
                }

                1002 -> {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.pendingReviewTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.pendingReviewTV)
                        .setTextColor(Color.WHITE)
                }

                1003 -> {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewHistoryTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewHistoryTV)
                        .setTextColor(Color.WHITE)
                }

                //直播管理
                1004 -> {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveManageTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveManageTV)
                        .setTextColor(Color.WHITE)
                }

                //历史发布
                1005 -> {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.historyPostTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.historyPostTV)
                        .setTextColor(Color.WHITE)
                }
                //定时发布
                1006 -> {
                    clearCheckedState()
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.timingPostTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.timingPostTV)
                        .setTextColor(Color.WHITE)
                }
            }

            // These listeners are replaced on every show, so each click compares against this
            // call's selectType and reports to this call's onResult. Choosing the entry that is
            // already selected, for example postListTV when selectType is 1000, only dismisses and
            // does not call onResult.
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.postListTV).setOnClickListener {
                if (selectType != 1000) {
                    onResult(1000)
                }
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.historyPostTV).setOnClickListener {
                if (selectType != 1005) {
                    onResult(1005)
                }
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.timingPostTV).setOnClickListener {
                if (selectType != 1006) {
                    onResult(1006)
                }
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV).setOnClickListener {
                if (selectType != 1001) {
                    onResult(1001)
                }
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.pendingReviewTV).setOnClickListener {
                if (selectType != 1002) {
                    onResult(1002)
                }
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewHistoryTV).setOnClickListener {
                if (selectType != 1003) {
                    onResult(1003)
                }
                popupWindow.dismiss()
            }
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveManageTV).setOnClickListener {
                if (selectType != 1004) {
                    onResult(1004)
                }
                popupWindow.dismiss()
            }
            // Anchored below v with no x or y offset, after visibility, highlight and listeners
            // are all set, so the menu opens in its final state.
            popupWindow.showAsDropDown(v, 0, 0)

    }

    /**
     * Resets all seven selectable entries to the unselected background and text colour.
     * reviewNameTV and liveTitleTV are left alone, since no branch in show ever marks them.
     */
    private fun clearCheckedState() {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.postListTV)
            .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.historyPostTV)
            .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.timingPostTV)
            .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV)
            .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.pendingReviewTV)
            .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewHistoryTV)
            .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveManageTV)
            .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        // Text colours are reset apart from backgrounds. Each branch in show overrides both for
        // its chosen entry, so the entries listed here must match the entries those branches mark.
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.postListTV).setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.historyPostTV)
            .setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.timingPostTV)
            .setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitReviewTV)
            .setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.pendingReviewTV)
            .setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.reviewHistoryTV)
            .setTextColor(Color.parseColor("#7D7AF7"))
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.liveManageTV)
            .setTextColor(Color.parseColor("#7D7AF7"))
    }
}
