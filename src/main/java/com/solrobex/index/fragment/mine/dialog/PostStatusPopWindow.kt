/*
 * Shows a drop-down grid of post status names for a filter, keeps one selected index, and hands
 * the chosen status back as an id string and a display name. The constructor builds the
 * PopupWindow and wires the clear button. show() attaches the submit listener, builds a fresh
 * adapter and anchors the popup below a view. checkPosition is the shared state: item clicks,
 * setCheckData, setDefaultData and the clear button write it, and the adapter and submit listener
 * read it as an index into typeResources.
 */
package com.solrobex.index.fragment.mine.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.event.ConditionEventEntity
import com.solrobex.widget.MaxHeightRecyclerView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostStatusPopWindow(mActivity: AppCompatActivity, postType: Int, onDismiss: () -> Unit) {

    lateinit var popupWindow: PopupWindow

    private var postType = 1005
    private var checkPosition = -1
    lateinit var mActivity: AppCompatActivity
    /**
     * Built on first access, so it reads postType and mActivity after init has set them. Type 1006
     * gives two entries; any other type gives four or five, depending on
     * KrorainaApplication.isHaveTeam at that moment. The list is mutable, and show() may remove an
     * entry from it.
     */
    private val typeResources by lazy {
        if (this.postType == 1006) {
            arrayListOf(
                this.mActivity.getString(R.string.live_timing),
                "已撤回"
            )
        } else {
            if (KrorainaApplication.isHaveTeam)
                arrayListOf(
                    this.mActivity.getString(R.string.live_timing),
                    this.mActivity.getString(R.string.success_post),
                    this.mActivity.getString(R.string.publishing),
                    this.mActivity.getString(R.string.error_post),
                    this.mActivity.getString(R.string.cancel_post)
                )
            else
                arrayListOf(
                    this.mActivity.getString(R.string.live_timing),
                    this.mActivity.getString(R.string.success_post),
                    this.mActivity.getString(R.string.publishing),
                    this.mActivity.getString(R.string.error_post)
                )
        }
    }

    init {
        this.postType = postType
        this.mActivity = mActivity
        // Inflated with no parent, so the window's own MATCH_PARENT by WRAP_CONTENT size governs
        // the content.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.pop_team, null, false)
        val tmpPopupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
        )
        tmpPopupWindow.animationStyle = R.anim.anim_pop
        tmpPopupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        tmpPopupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
            .layoutManager = GridLayoutManager(mActivity, 2)
        tmpPopupWindow.setOnDismissListener { onDismiss() }
        // A tap on the background area inside the content closes the popup, since the window is
        // created non-focusable.
        tmpPopupWindow.contentView.findViewById<View>(R.id.bgView).setOnClickListener {
            popupWindow.dismiss()
        }
        tmpPopupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
            View.GONE
        tmpPopupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
            View.VISIBLE
        // Clearing drops the selection, redraws every row, then fires the submit button, so the
        // caller receives an empty id and the all_condition_all_post_status name. This depends on
        // the submit listener that show() attaches.
        tmpPopupWindow.contentView.findViewById<AppCompatTextView>(R.id.clearView)
            .setOnClickListener {
                checkPosition = -1
                tmpPopupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter?.notifyItemRangeChanged(
                    0, typeResources.size
                )
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView)
                    .callOnClick()
            }
        popupWindow = tmpPopupWindow
    }

    fun setDefaultData() {
        checkPosition = -1
    }

    /**
     * The return inside the inline forEachIndexed leaves setCheckData itself, so the -1 below runs
     * only when no entry matches. When names repeat, the first match wins.
     */
    fun setCheckData(data: String) {
        typeResources.forEachIndexed { index, s ->
            if (s == data) {
                checkPosition = index
                return
            }
        }
        checkPosition = -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(message: ConditionEventEntity) {
        message.status.length
    }

    /**
     * Maps a displayed name to an id by comparing against localized strings. For example, the
     * success_post text gives "1" and the cancel_post text gives "102"; any name not listed gives
     * an empty string.
     */
    fun getCheckData(statusName: String): String {
        return when (statusName) {
            mActivity.getString(R.string.live_timing) -> {
                "2"
            }
            mActivity.getString(R.string.success_post) -> {
                "1"
            }
            mActivity.getString(R.string.publishing) -> {
                "0"
            }
            mActivity.getString(R.string.error_post) -> {
                "-1"
            }
            mActivity.getString(R.string.cancel_post) -> {
                "102"
            }
            "已撤回" -> {
                "4"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Works as a toggle: a call while the popup is showing only dismisses it.
     */
    fun show(v: View, onResult: (statusId: String, statusName: String) -> Unit) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {

            // Reattached on every show. With nothing selected, it reports an empty id and the
            // all_condition_all_post_status text.
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView)
                .setOnClickListener {
                    val statusId = if (this.checkPosition == -1) {
                        ""
                    } else {
                        getCheckData(this.typeResources[this.checkPosition])
                    }
                    val statusName = if (this.checkPosition == -1) {
                        mActivity.getString(R.string.all_condition_all_post_status)
                    } else {
                        this.typeResources[this.checkPosition]
                    }
                    onResult(
                        statusId,
                        statusName
                    )
                    popupWindow.dismiss()
                }
            // For type 1005 the live_timing entry is removed before display, and the selection is
            // remapped by name so it still points at the same status. Example: with checkPosition
            // 2 (publishing), the removal shifts publishing to index 1, so checkPosition becomes
            // 1. On later shows remove finds nothing and the index stays as it is.
            if (postType == 1005) {
                val checkedName = typeResources.getOrNull(checkPosition)
                typeResources.remove(mActivity.getString(R.string.live_timing))
                checkPosition = if (checkedName == null) -1 else typeResources.indexOf(checkedName)
            }
            popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).apply {
                // A new adapter on each show binds to the current contents of typeResources.
                val adapter =
                    MyAdapter()
                adapter.setOnItemClickListener(object :
                        BaseRecyclerViewAdapter.ItemClickListener {
                        override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                            // Redrawing the whole range clears the old check mark and draws the
                            // new one.
                            checkPosition = position
                            adapter.notifyItemRangeChanged(0, typeResources.size)
                            popupWindow.contentView.apply {

                            }
                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView)
                                .apply {
                                    isEnabled = true
                                }
                        }

                    })
                setAdapter(adapter)
            }
            popupWindow.showAsDropDown(
                v,
                0, 0
            )
        }
    }

    /**
     * Declared inner so it reads this window's checkPosition and typeResources.
     */
    inner class MyAdapter : BaseRecyclerViewAdapter(typeResources) {
        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).apply {
                this.text = typeResources[position]
                setTextColor(Color.parseColor("#333333"))
            }
            // Every row is first reset to the unchecked look because row views are recycled; only
            // the row at checkPosition then gets the accent color and the check icon.
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility = View.GONE
            if (checkPosition == position) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).apply {
                    setTextColor(Color.parseColor("#7D7AF7"))
                }
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility =
                    View.VISIBLE
            }
        }

        override fun getLayoutResource(): Int {
            return R.layout.adapter_dialog_status
        }

    }

}
