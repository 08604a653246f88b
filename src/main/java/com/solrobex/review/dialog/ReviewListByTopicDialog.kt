/*
 * Shows a full-screen bottom dialog listing one topic's entries through a
 * ReviewListByTopicAdapter, closable by cancel, a tap on contentLL or a downward drag. The dialog,
 * adapter and scroll listener are built once in init. setData and updateData then change the
 * shared list, toggle the empty-state layout and refresh the adapter. Item choices from the
 * adapter go to the constructor callbacks, with refusals first passing through
 * ReviewOpinionDialog.
 */
package com.solrobex.review.dialog

import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.jzvd.Jzvd

import com.solrobex.R
import com.solrobex.api.MineListByTopicDataEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.review.adapter.ReviewListByTopicAdapter
import com.solrobex.utils.AutoPlayUtils

class ReviewListByTopicDialog(
    mActivity: AppCompatActivity,
    onResult: (MineListDataEntity) -> Unit,
    onRefuseResult: (MineListDataEntity, String, Dialog) -> Unit
) {
    /**
     * Shared with the adapter by reference; setData and updateData change it in place before
     * calling refreshAdapter with it.
     */
    private val list: ArrayList<MineListDataEntity> by lazy { arrayListOf() }

    /**
     * Created before init runs, but it reads dialog only when a scroll event arrives, and init has
     * assigned dialog by then.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Zero vertical movement is skipped; the casts below rely on the LinearLayoutManager
            // set in init.
            if (dy != 0) {
                AutoPlayUtils.onScrollReleaseAllVideos(
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition(),
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition(),
                    0.2f
                )

                // While the list moves, the adapter's open more-select popup is closed; the null
                // and isShowing checks skip one never created or already closed.
                if (dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter is ReviewListByTopicAdapter) {
                    if ((dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter as ReviewListByTopicAdapter).mReviewMoreSelectDialog != null
                        && (dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter as ReviewListByTopicAdapter).mReviewMoreSelectDialog!!.dialog.isShowing
                    ) {
                        (dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter as ReviewListByTopicAdapter).mReviewMoreSelectDialog!!.let {
                            it.dismiss()
                        }
                    }
                }

            }
        }
    }

    private var mActivity: AppCompatActivity = mActivity
    private lateinit var dialog: Dialog
    private var startY = 0f
    private var moveY = 0f

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_subject_content, null))
        var window = dialog.window

        //设置dialog的显示位置
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Every close path ends in the dismiss listener below.
        dialog.findViewById<LinearLayoutCompat>(R.id.contentLL).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatImageView>(R.id.cancelView).setOnClickListener {
            dialog.findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(onScrollListener);
            dialog.dismiss()
        }
        // Each dismiss() releases all Jzvd videos; hide() does not trigger this listener.
        dialog.setOnDismissListener {
            Jzvd.releaseAllVideos()
        }

        dialog.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter = ReviewListByTopicAdapter(
            list,
            mActivity,
            false
        ).apply {
            setOnMoreSelectClickListener(object : ReviewListByTopicAdapter.MoreSelectClickListener {
                override fun onMoreSelectClickListener(mData: MineListDataEntity, isRefuse: Boolean) {
                    // A refusal needs a reason: the opinion dialog gets a callback already holding
                    // mData, so onRefuseResult later receives the item, the typed text and that
                    // dialog.
                    if (isRefuse) {
                        // 填写拒绝理由
                        ReviewOpinionDialog(
                            mActivity,
                            MoreSelectOpinionListener(onRefuseResult, mData)
                        ).show()
                    } else {
                        onResult(mData)
                    }
                }
            })
            setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                }
            })
        }
        dialog.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(onScrollListener)


        //拖动关闭
        dialog.findViewById<ConstraintLayout>(R.id.postCL).setOnClickListener {
        }

        // The empty click listener above makes postCL clickable, so its own touch handling accepts
        // ACTION_DOWN and keeps receiving the MOVE and UP events read here; returning false leaves
        // that handling in place.
        dialog.findViewById<ConstraintLayout>(R.id.postCL).setOnTouchListener { _, event ->
            val postCL = dialog.findViewById<ConstraintLayout>(R.id.postCL)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    // Each downward step drags the panel by the same amount and rebases startY;
                    // e.g. a 30px move gives scrollBy(0, -30), lowering scrollY by 30 so the
                    // content shifts down.
                    moveY = event.y - startY
                    if (moveY > 0) {
                        // 向下滑动
                        postCL.scrollBy(0, (-moveY).toInt())
                        startY = event.y // 更新起始位置
                    }

                    // A positive scrollY would lift the panel above its rest position, so it is
                    // clamped back to 0.
                    if (postCL.scrollY > 0) {
                        postCL.scrollTo(0, 0) // 防止向上滑动
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val distanceScrolled = postCL.scrollY
                    // Closes only if dragged down past a fifth of the height and the last move was
                    // downward; e.g. height 1000 gives threshold -200, so scrollY -250 dismisses
                    // while -150 snaps back.
                    if (distanceScrolled < -postCL.height / 5 && moveY > 0) {
                        //向下滑动的距离超过了布局高度的五分之一，则关闭 Dialog。
                        dialog.dismiss()

                    }
                    postCL.scrollTo(0, 0) // 回到原始位置
                }
            }
            false
        }
    }

    private var isRefuse = false

    /**
     * Replaces the title and all entries; an empty pushContents shows noContentLayout.
     */
    fun setData(data: MineListByTopicDataEntity) {
        dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = data.title
        list.clear()
        list.addAll(data.pushContents)

        if (list.isEmpty() || list.size == 0) {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility =
                View.VISIBLE
        } else {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility =
                View.GONE
        }

        (dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter as ReviewListByTopicAdapter)
            .refreshAdapter(list)


    }

    fun show() {
        // Removing before adding keeps the listener registered once, since init already added it
        // and show() may run repeatedly.
        dialog.findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(onScrollListener);
        dialog.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(onScrollListener)

        dialog.show()

    }


    fun hide() {
        // Keeps the dialog and its contents for a later show().
        if (dialog.isShowing) {
            dialog.hide()
        }
    }

    /**
     * Drops one entry matched by equals; if it is absent nothing is removed, but the empty state
     * and adapter are still refreshed.
     */
    fun updateData(data: MineListDataEntity) {
        isRefuse = true
        list.remove(data)
        Log.e("TAG", "ReviewListByTopicDialog updateData list.size=" + list.size)
        if (list.isEmpty() || list.size == 0) {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility =
                View.VISIBLE
        } else {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility =
                View.GONE
        }
        (dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter as ReviewListByTopicAdapter)
            .refreshAdapter(list)
    }

}
