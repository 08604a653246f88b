/*
 * Displays a small anchored popup listing text items in red, and turns a tap on any item into a
 * delete callback for a given topic and position. The constructor inflates and measures the
 * content once and sets up a PopupWindow that closes on an outside touch. show() binds a fresh
 * adapter to the caller's data, then places the window relative to the anchor view. A tap reaches
 * the caller only after setOnDeletePushByTopicListener has been called; dismiss() lets the caller
 * close the popup.
 */
package com.solrobex.index.fragment.mine.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px

import com.solrobex.R
import com.solrobex.widget.MaxHeightRecyclerView

class SubjectPostListDeleteDialog(mActivity: AppCompatActivity, onDismiss: () -> Unit) {

    interface DeletePushByTopicListener {
        fun onDelete(topicId: String, position: Int)
    }

    /**
     * Stays null until a listener is set; taps made before that do nothing.
     */
    private var mDeletePushByTopicListener: DeletePushByTopicListener? = null

    /**
     * -1 means the x position has not been computed yet. Once set, it is reused by every later
     * show(), even when the anchor changes.
     */
    private var popWidth = -1

    var mActivity: AppCompatActivity

    var popupWindow: PopupWindow

    init {
        this.mActivity = mActivity
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.pop_platform, null, false)
        // Measuring with zero specs (UNSPECIFIED) gives the content's natural width, which show()
        // uses for positioning.
        view.measure(0, 0)
        val tmpPopupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        tmpPopupWindow.animationStyle = R.anim.anim_pop
        tmpPopupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        tmpPopupWindow.isOutsideTouchable = true
        tmpPopupWindow.setOnDismissListener { onDismiss() }
        popupWindow = tmpPopupWindow
    }

    fun setOnDeletePushByTopicListener(mDeletePushByTopicListener: DeletePushByTopicListener) {
        this.mDeletePushByTopicListener = mDeletePushByTopicListener
    }

    fun show(v: View, data: ArrayList<String>, topicId: String, pushPosition: Int) {
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = object : BaseRecyclerViewAdapter(data) {
                override fun doThings(holder: BaseViewHolder, position: Int) {
                    // Row text comes from the item view's tag and is bound only when that tag is a
                    // String.
                    val entity = holder.itemView.tag
                    if (entity is String) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).apply {
                            text = entity
                            setTextColor(Color.RED)
                            textSize = 12f
                        }
                    }
                }

                override fun getLayoutResource(): Int {
                    return R.layout.pop_adapter_platform
                }
            }.apply {
                setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                        // Reports the topicId and pushPosition passed to show(), not the tapped
                        // row, so every row triggers the same delete.
                        mDeletePushByTopicListener?.onDelete(topicId, pushPosition)
                    }

                })
            }
        }
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        if (popWidth == -1) {
            // Example: an anchor at x 600 with width 100, content measured at 200 px, and 40dp
            // equal to 120 px gives 600 - 200 - 120 + 50 = 330.
            popWidth =
                location[0] - popupWindow.contentView.measuredWidth - dp2px(mActivity, 40f) + v.width / 2
        }
        // Place the popup left of the anchor's center, just below the anchor
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, popWidth, location[1] + v.height)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

}
