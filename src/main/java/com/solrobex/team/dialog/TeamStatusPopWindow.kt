/*
 * A dropdown single-choice filter over a list of display strings. setTypeResources fills the
 * shared typeResources list, either from caller data or from one of four built-in sets keyed by
 * type, and setCheckData or setDefaultData picks the highlighted index. show anchors the popup
 * under a view with a fresh adapter; tapping a row or the submit view reports the chosen label and
 * its request value from getCheckData, then dismisses. Because the adapter, click handlers and
 * setters all share typeResources and checkPosition, the list must be filled before show, and
 * checkPosition must stay inside its range.
 */
package com.solrobex.team.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter.BaseViewHolder
import com.solrobex.R
import com.solrobex.widget.MaxHeightRecyclerView

/**
 * onDismiss runs every time the popup closes, whether by a row tap, submit, a backdrop tap or a
 * second show call.
 */
class TeamStatusPopWindow(mActivity: AppCompatActivity, onDismiss: () -> Unit) {

    lateinit var mActivity: AppCompatActivity
    lateinit var popupWindow: PopupWindow
    private var type = 0
    /**
     * Index into typeResources of the highlighted row; 0 is the first entry, which in every
     * built-in set is the "all" label.
     */
    private var checkPosition = 0
    /**
     * This same list instance is handed to MyAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val typeResources = ArrayList<String>()

    init {
        this.mActivity = mActivity
        // Not focusable, full width and as tall as its content.
        popupWindow = PopupWindow(
            LayoutInflater.from(mActivity).inflate(R.layout.pop_team, null, false),
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            false
        )
        popupWindow.animationStyle = R.anim.anim_pop
        // A fully transparent background drawable, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow.setOnDismissListener {
            onDismiss()
        }
        // Tapping bgView closes the popup, which in turn fires onDismiss.
        popupWindow.contentView.findViewById<View>(R.id.bgView).setOnClickListener {
            popupWindow.dismiss()
        }
        // These visibilities are fixed once here: the empty message is hidden, the data area is
        // shown and the button area is hidden.
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
            View.GONE
        popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
            View.VISIBLE
        popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.buttonLayout).visibility =
            View.GONE
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.clearView)
            .setOnClickListener {
                // Clearing resets to the first entry, redraws the rows, then fires submitView's
                // listener, so it reports the first entry through the onResult of the latest show
                // call; before any show, that listener is not set yet.
                checkPosition = 0
                popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter?.notifyItemRangeChanged(
                    0,
                    typeResources.size
                )
                popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView).callOnClick()
            }
    }

    /**
     * Only moves the index; it does not redraw an adapter that is already attached.
     */
    fun setDefaultData() {
        checkPosition = 0
    }

    /**
     * The first equal entry wins. For example, with type 1 loaded, passing the joined label sets
     * checkPosition to 1; a label not in the list falls back to 0.
     */
    fun setCheckData(data: String) {
        typeResources.forEachIndexed { index, s ->
            if (s == data) {
                checkPosition = index
                // A non-local return from setCheckData, skipping the fallback reset below.
                return
            }
        }
        checkPosition = 0
    }

    // Maps a displayed status or platform name to the value used in requests
    fun getCheckData(statusName: String): String {
        // Matches on localized text, checking branches top down, so if two resources resolve to
        // the same text the earlier one wins. Roles and team states share the codes "1" to "3", so
        // their meaning depends on the loaded set. Unknown labels, including custom newData, map
        // to "", the same value as the "all" entries.
        return when (statusName) {
            mActivity.getString(R.string.all_role), mActivity.getString(R.string.all_condition_all_post_status), mActivity.getString(
                R.string.all_platform
            ) -> ""
            mActivity.getString(R.string.team_creator) -> "3"
            mActivity.getString(R.string.role_team_administrator) -> "2"
            mActivity.getString(R.string.role_normal_member) -> "1"
            mActivity.getString(R.string.joined) -> "IN"
            mActivity.getString(R.string.to_be_confirmed) -> "WAIT"
            mActivity.getString(R.string.tab_post_refuse) -> "OUT"
            mActivity.getString(R.string.team_state_normal) -> "1"
            mActivity.getString(R.string.personal_center_expired) -> "2"
            mActivity.getString(R.string.account_frozen) -> "3"
            mActivity.getString(R.string.personal_center_facebook) -> "facebook"
            mActivity.getString(R.string.personal_center_twitter) -> "twitter"
            mActivity.getString(R.string.personal_center_youtube) -> "google"
            mActivity.getString(R.string.personal_center_instagram) -> "instagram"
            mActivity.getString(R.string.personal_center_tiktok) -> "tiktok"
            mActivity.getString(R.string.personal_center_linkedin) -> "linkedin"
            mActivity.getString(R.string.personal_center_vk) -> "vk"
            mActivity.getString(R.string.personal_center_weibo) -> "weibo"
            mActivity.getString(R.string.personal_center_bilibili) -> "bilibili"
            mActivity.getString(R.string.personal_center_douyin) -> "douyin"
            mActivity.getString(R.string.personal_center_weChat_cn) -> "wechat_mp"
            mActivity.getString(R.string.personal_center_yangshipin) -> "yangshipin"
            mActivity.getString(R.string.podcast) -> "podcast"
            mActivity.getString(R.string.personal_center_kuaishou) -> "kuaishou"
            else -> ""
        }
    }

    /**
     * Acts as a toggle: when already showing it only dismisses, leaving the earlier onResult and
     * adapter in place.
     */
    fun show(v: View, spanCount: Int = 1, onResult: (status: String, name: String) -> Unit) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            // Rebound on every show so that both submit and the clear button report to the current
            // onResult.
            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView)
                .setOnClickListener {
                    // Indexing throws if typeResources is empty or checkPosition lies beyond its
                    // end.
                    onResult(
                        getCheckData(typeResources[checkPosition]),
                        typeResources[checkPosition]
                    )
                    popupWindow.dismiss()
                }
            popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                .layoutManager = GridLayoutManager(mActivity, spanCount)
            popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).let {
                // A new adapter each time, so the rows reflect the current list and checkPosition
                // when the popup opens.
                val adapter = MyAdapter()
                adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                    override fun onClick(holder: BaseViewHolder, position: Int) {
                        checkPosition = position
                        // Redraws the highlight, then reports and closes, so a tap both selects
                        // and submits.
                        adapter.notifyItemRangeChanged(0, typeResources.size)
                        onResult(getCheckData(typeResources[checkPosition]),typeResources[checkPosition])
                        popupWindow.dismiss()
                    }
                })
                it.adapter = adapter
            }
            // Opens directly below v with no offset.
            popupWindow.showAsDropDown(v, 0, 0)
        }
    }

    /**
     * The list is cleared first. A non-empty newData replaces the built-in set whatever type is,
     * while an empty newData with a type outside 0 to 3 leaves the list empty. checkPosition is
     * not reset here, so an index from a longer earlier list can exceed the new one.
     */
    fun setTypeResources(type: Int, newData: ArrayList<String> = arrayListOf()) {
        typeResources.clear()
        this.type = type
        if (newData.size > 0) {
            typeResources.addAll(newData)
        } else {
            when (type) {
                0 -> {
                    typeResources.addAll(
                        arrayListOf(
                            mActivity.getString(R.string.all_role),
                            mActivity.getString(R.string.team_creator),
                            mActivity.getString(R.string.role_team_administrator),
                            mActivity.getString(R.string.role_normal_member)
                        )
                    )
                }
                1 -> {
                    typeResources.addAll(
                        arrayListOf(
                            mActivity.getString(R.string.all_condition_all_post_status),
                            mActivity.getString(R.string.joined),
                            mActivity.getString(R.string.to_be_confirmed),
                            mActivity.getString(R.string.tab_post_refuse)
                        )
                    )
                }
                // Fifteen entries, "all" first; getCheckData maps the youtube label to "google".
                2 -> {
                    typeResources.addAll(
                        arrayListOf(
                            mActivity.getString(R.string.all_platform),
                            mActivity.getString(R.string.personal_center_facebook),
                            mActivity.getString(R.string.personal_center_twitter),
                            mActivity.getString(R.string.personal_center_youtube),
                            mActivity.getString(R.string.personal_center_instagram),
                            mActivity.getString(R.string.personal_center_tiktok),
                            mActivity.getString(R.string.personal_center_linkedin),
                            mActivity.getString(R.string.personal_center_vk),
                            mActivity.getString(R.string.personal_center_weibo),
                            mActivity.getString(R.string.personal_center_bilibili),
                            mActivity.getString(R.string.personal_center_douyin),
                            mActivity.getString(R.string.personal_center_weChat_cn),
                            mActivity.getString(R.string.personal_center_yangshipin),
                            mActivity.getString(R.string.podcast),
                            mActivity.getString(R.string.personal_center_kuaishou)
                        )
                    )
                }
                3 -> {
                    typeResources.addAll(arrayListOf(
                        mActivity.getString(R.string.all_condition_all_post_status),
                        mActivity.getString(R.string.team_state_normal),
                        mActivity.getString(R.string.personal_center_expired),
                        mActivity.getString(R.string.account_frozen)
                    ))
                }
            }
        }
    }

    /**
     * An inner class, so it reads the outer typeResources and checkPosition live at bind time.
     */
    inner class MyAdapter : BaseRecyclerViewAdapter(typeResources) {
        /**
         * Each bind first resets the text color and hides the check icon, because recycled holders
         * may still carry the highlight from another row.
         */
        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).text =
                typeResources[position]
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView)
                .setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility =
                View.GONE
            // Only the row at checkPosition gets the accent color and the visible check icon.
            if (checkPosition == position) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView)
                    .setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility =
                    View.VISIBLE
            }
        }

        override fun getLayoutResource() = R.layout.adapter_dialog_status
    }
}
