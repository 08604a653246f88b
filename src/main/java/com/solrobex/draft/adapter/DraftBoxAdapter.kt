/*
 * Binds saved drafts as rows with text, edit time, an optional cover and a checkbox for edit mode.
 * The draft whose id equals mCurDraftId is special: it can show a publishing status when
 * dragRelease is set, and it can be neither checked nor opened. The caller keeps the selection as
 * one joined string, and a row is checked when that string contains the draft's toString().
 * Checkbox and row taps in edit mode report through OnCheckBoxClickListener, and the setters only
 * store values, so the caller must refresh the list to see them.
 */
package com.solrobex.draft.adapter

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.draft.DraftBoxActivity
import com.solrobex.realm.PushContentRealm
import com.solrobex.release.ReleaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 草稿箱列表: 点开草稿进入发布页; 编辑模式下勾选删除; 正在发布的草稿 (mCurDraftId) 显示发布中, 不能选
 */
class DraftBoxAdapter(private val mData: MutableList<PushContentRealm>, private val mActivity: DraftBoxActivity) :
    BaseRecyclerViewAdapter(mData) {

    /**
     * Receives the new checked state, the bound position and the draft, so the caller can update
     * its own selection.
     */
    interface OnCheckBoxClickListener {
        fun onCheckBoxClick(isChecked: Boolean, position: Int, mData: PushContentRealm)
    }

    private var onCheckBoxClickListener: OnCheckBoxClickListener? = null
    private var isCheckShow = false
    private var selectList = ""

    /** 是否显示正在发布的草稿 */
    @set:JvmName("setDragReleaseValue")
    var dragRelease = false

    /** 正在编辑/发布的草稿 id */
    var mCurDraftId = ""

    /**
     * The locale is read once, when the adapter is built.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    fun setOnCheckBoxClickListener(listener: OnCheckBoxClickListener) {
        onCheckBoxClickListener = listener
    }

    /**
     * An explicit setter method; the property's own setter is renamed by JvmName so the two do not
     * clash on the JVM.
     */
    fun setDragRelease(dragRelease: Boolean) {
        this.dragRelease = dragRelease
    }

    fun setCheckShow(isCheckShow: Boolean) {
        this.isCheckShow = isCheckShow
    }

    /** 已选草稿, 以 joinToString 连成的一串 */
    fun setSelectList(selectList: String) {
        this.selectList = selectList
    }

    override fun getLayoutResource(): Int = R.layout.adapter_draft_box

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val draft = mData[position]
        val isCurrent = draft.id == mCurDraftId
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentTV).text = draft.text
        // updateTime is used as milliseconds since the epoch, which is what Date(Long) takes.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeTV).text = sdf.format(Date(draft.updateTime))
        holder.itemView.findViewById<AppCompatTextView>(R.id.statusTV).visibility =
            if (dragRelease && isCurrent) View.VISIBLE else View.GONE
        val imgView = holder.itemView.findViewById<AppCompatImageView>(R.id.imgView)
        // The first image is the cover, and videoPath is used only when there are no images.
        val cover = draft.imagePaths.firstOrNull()?.path ?: draft.videoPath
        if (cover.isEmpty()) {
            imgView.visibility = View.GONE
        } else {
            imgView.visibility = View.VISIBLE
            // Loads the cover cropped to fill the view, and shows a default image if the load
            // fails.
            Glide.with(mActivity).load(cover).centerCrop().error(R.mipmap.icon_default_img).into(imgView)
        }
        val checkBox = holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkBox)
        // 正在编辑的草稿不能选
        checkBox.visibility = if (isCheckShow && !isCurrent) View.VISIBLE else View.GONE
        // Checked state is found by searching the selection string, so the caller must build it
        // from the same toString() output.
        checkBox.isChecked = selectList.contains(draft.toString())
        checkBox.setOnClickListener {
            // The checkbox has already toggled itself when this runs, so isChecked is the new
            // state.
            onCheckBoxClickListener?.onCheckBoxClick(checkBox.isChecked, position, draft)
        }
        holder.itemView.setOnClickListener {
            if (isCheckShow) {
                if (!isCurrent) {
                    // A row tap toggles the box by hand and then reports exactly as a direct
                    // checkbox tap would.
                    checkBox.isChecked = !checkBox.isChecked
                    onCheckBoxClickListener?.onCheckBoxClick(checkBox.isChecked, position, draft)
                }
            } else if (!isCurrent) {
                // 草稿箱留在发布页下面, 发送后回到这里看发布进度
                mActivity.startActivity(Intent(mActivity, ReleaseActivity::class.java).putExtra("draftId", draft.id))
            }
        }
    }
}
