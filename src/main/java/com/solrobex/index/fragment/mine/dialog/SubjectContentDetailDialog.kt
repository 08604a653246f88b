/*
 * Shows a bottom-anchored, full-screen dialog that lists posts in a RecyclerView through
 * MineAdapter. The dialog closes on a tap outside the post panel, on the cancel icon, or when the
 * panel is dragged down past a fifth of its height. The constructor builds the views, a
 * placeholder adapter and the drag handling once. setData then installs an adapter bound to a
 * given list, and dialogRefresh pushes later lists into whichever adapter is attached. Clicking a
 * row stores the post id on IndexActivity.mInstance and opens DetailActivity. Jzvd videos are
 * released whenever the dialog is dismissed.
 */
package com.solrobex.index.fragment.mine.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.solrobex.api.MineListDataEntity
import com.solrobex.detail.DetailActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.adapter.MineAdapter
import java.io.Serializable

class SubjectContentDetailDialog(private var mActivity: AppCompatActivity) {

    private var dialog: Dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
    /**
     * startY is the anchor for the current drag; moveY is the latest move delta and is read again
     * on ACTION_UP to decide whether to dismiss.
     */
    private var startY = 0f
    private var moveY = 0f

    private val onScrollListener = object : RecyclerView.OnScrollListener() {}

    init {
        initDialog()
    }

    private fun initDialog() {
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_subject_content, null))
        val dialogWindow: Window? = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.main_menu_animStyle)
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.findViewById<AppCompatImageView>(R.id.noPostIV).visibility = View.VISIBLE
        dialog.findViewById<AppCompatImageView>(R.id.finishReviewIV).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.finishReviewTV).visibility = View.GONE
        // Taps on the outer container close the dialog; the panel's own empty click listener below
        // consumes taps inside the panel so they do not reach this one.
        dialog.findViewById<LinearLayoutCompat>(R.id.contentLL).setOnClickListener {
            dialog.dismiss()
        }
        // The cancel path also detaches the scroll listener; show() re-attaches it before the next
        // display.
        dialog.findViewById<AppCompatImageView>(R.id.cancelView).setOnClickListener {
            Jzvd.releaseAllVideos()
            dialog.findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(onScrollListener)
            dialog.dismiss()
        }
        // Runs for every dismissal path (outer tap, drag, cancel, back key), so video playback
        // always stops when the dialog closes.
        dialog.setOnDismissListener {
            Jzvd.releaseAllVideos()
        }

        // Placeholder with an empty list and a no-op callback, so the cast in dialogRefresh
        // succeeds even if setData was never called.
        val mineAdapter = MineAdapter(arrayListOf(), mActivity, false) { _, _ ->

        }
        mineAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // Relies on the adapter having stored the row's MineListDataEntity in
                // itemView.tag; any other tag makes this cast throw.
                IndexActivity.mInstance.setClickPostId((holder.itemView.tag as MineListDataEntity).id)
                mActivity.startActivity(Intent(mActivity, DetailActivity::class.java))
            }
        })
        dialog.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter = mineAdapter
        dialog.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(onScrollListener)
        dialog.findViewById<ConstraintLayout>(R.id.postCL).setOnClickListener {
            //防止冒泡
        }
        // Pull-down-to-close: moving the finger down scrolls the panel content down, and releasing
        // far enough dismisses the dialog. Every other release snaps the panel back.
        dialog.findViewById<ConstraintLayout>(R.id.postCL).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    startY = motionEvent.y
                }
                MotionEvent.ACTION_UP -> {
                    val scrollY = dialog.findViewById<ConstraintLayout>(R.id.postCL).scrollY
                    // scrollY is negative while the panel is pulled down. With a height of 1000
                    // the limit is -200, so scrollY -250 passes it. Dismissal also needs the last
                    // move to be downward (moveY > 0).
                    if (scrollY < -dialog.findViewById<ConstraintLayout>(R.id.postCL).height / 5) {
                        if (moveY > 0) {
                            dialog.dismiss()
                        }
                    }
                    dialog.findViewById<ConstraintLayout>(R.id.postCL).scrollTo(0, 0)
                }
                MotionEvent.ACTION_MOVE -> {
                    // The anchor advances only on downward moves, so each move scrolls by the step
                    // since the last one. For example, startY 100 and y 130 give moveY 30 and
                    // scrollBy(0, -30).
                    moveY = motionEvent.y - startY
                    if (moveY > 0) {
                        dialog.findViewById<ConstraintLayout>(R.id.postCL).scrollBy(0, -moveY.toInt())
                        startY = motionEvent.y
                    }
                    val scrollY = dialog.findViewById<ConstraintLayout>(R.id.postCL).scrollY
                    // Clamps upward drags so the panel never rises above its resting position.
                    if (scrollY > 0) {
                        dialog.findViewById<ConstraintLayout>(R.id.postCL).scrollTo(0, 0)
                    }
                }
            }
            // Not consuming the event lets the panel's click listener still receive it.
            false
        }
    }

    /**
     * Each call builds a new adapter and replaces the current one. checkPostCanJumpChart receives
     * the post id and adapter whenever MineAdapter invokes its callback. noContentLayout is shown
     * only for an empty list.
     */
    fun setData(data: ArrayList<MineListDataEntity>, dataPosition: Int, checkPostCanJumpChart: (String, MineAdapter) -> Unit) {
        if (data.isEmpty()) {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility = View.VISIBLE
        } else {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility = View.GONE
        }
        val adapter = MineAdapter(data, mActivity, false) { postId, mineAdapter ->
            checkPostCanJumpChart(postId, mineAdapter)
        }
        adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                IndexActivity.mInstance.setClickPostId((holder.itemView.tag as MineListDataEntity).id)
                // "position" goes in as an Int. "data" goes in through whichever branch matches
                // the entity's runtime type; a value matching no branch, including null, is
                // silently left out.
                val pairs = arrayOf<Pair<String, Any?>>("data" to holder.itemView.tag, "position" to dataPosition)
                val intent = Intent(mActivity, DetailActivity::class.java)
                for (pair in pairs) {
                    val key = pair.first
                    when (val value = pair.second) {
                        is Int -> intent.putExtra(key, value)
                        is Long -> intent.putExtra(key, value)
                        is CharSequence -> intent.putExtra(key, value)
                        is String -> intent.putExtra(key, value)
                        is Float -> intent.putExtra(key, value)
                        is Double -> intent.putExtra(key, value)
                        is Char -> intent.putExtra(key, value)
                        is Short -> intent.putExtra(key, value)
                        is Boolean -> intent.putExtra(key, value)
                        is Serializable -> intent.putExtra(key, value)
                        is Bundle -> intent.putExtra(key, value)
                        is Parcelable -> intent.putExtra(key, value)
                        is Array<*> -> when {
                            // Object arrays are stored only when their elements are CharSequence,
                            // String or Parcelable, and then as Serializable; other arrays are
                            // dropped.
                            value.isArrayOf<CharSequence>() -> intent.putExtra(key, value as Serializable)
                            value.isArrayOf<String>() -> intent.putExtra(key, value as Serializable)
                            value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Serializable)
                        }
                        is IntArray -> intent.putExtra(key, value)
                        is LongArray -> intent.putExtra(key, value)
                        is FloatArray -> intent.putExtra(key, value)
                        is DoubleArray -> intent.putExtra(key, value)
                        is CharArray -> intent.putExtra(key, value)
                        is ShortArray -> intent.putExtra(key, value)
                        is BooleanArray -> intent.putExtra(key, value)
                    }
                }
                mActivity.startActivity(intent)
            }
        })
        // From here on the placeholder adapter from initDialog and its click handler are no longer
        // used.
        dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * The guard prevents a second show. Removing the listener before adding it keeps it registered
     * exactly once, even if cancel never detached it.
     */
    fun show() {
        if (!dialog.isShowing) {
            dialog.findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(onScrollListener)
            dialog.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(onScrollListener)
            dialog.show()
        }
    }

    /**
     * hide() keeps the dialog alive without dismissing it, so the dismiss listener does not run
     * and videos are not released here.
     */
    fun hide() {
        if (dialog.isShowing) {
            dialog.hide()
        }
    }

    /**
     * Updates the attached adapter in place instead of replacing it. The cast holds because both
     * the placeholder and setData's adapter are MineAdapter.
     */
    fun dialogRefresh(data: ArrayList<MineListDataEntity>) {
        if (data.isEmpty()) {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility = View.VISIBLE
        } else {
            dialog.findViewById<LinearLayoutCompat>(R.id.noContentLayout).visibility = View.GONE
        }
        val adapter = dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter as MineAdapter
        adapter.refreshAdapter(data)
    }
}
