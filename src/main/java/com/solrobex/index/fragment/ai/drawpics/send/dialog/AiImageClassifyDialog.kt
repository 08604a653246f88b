/*
 * Bottom sheet for picking one or more categories for an AI-drawn image. The constructor inflates
 * the layout and pins the window to the bottom at full width. It then fills a two-column grid of
 * tag names. Each tap toggles that tag in checkedData and redraws the whole grid, so the adapter
 * and the click handlers share that one list. Confirm refuses an empty selection, hands the list
 * to onResult and dismisses. Cancel only dismisses. Because the selection lives in the instance,
 * reopening the same object keeps earlier choices.
 */
package com.solrobex.index.fragment.ai.drawpics.send.dialog

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.api.AiImageSendTagInfo

/**
 * 选择创作的分类 - 弹出框
 */
class AiImageClassifyDialog(private val mActivity: AppCompatActivity,
                            mData: ArrayList<AiImageSendTagInfo>,
                            onResult: (ArrayList<AiImageSendTagInfo>) -> Unit) {

    /**
     * One Dialog per instance, created before init runs, so every view lookup below can use it.
     */
    private val dialog: Dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)

    init {
        // 获取Dialog布局
        val view: View = View.inflate(mActivity, R.layout.dialog_ai_image_classify, null)
        // 设置Dialog布局
        dialog.setContentView(view)
        // 获取Dialog的window
        val window = dialog.window
        // 设置Dialog从哪个位置弹出
        window?.setGravity(Gravity.BOTTOM)
        // 设置Dialog动画
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        // 设置Dialog高和宽，宽度屏幕为100%，高度通过WRAP_CONTENT自适应
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        dialog.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mActivity, 2)
        dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            MyAdapter(mData).also { adapter ->
                adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                        // Whether a tap adds or removes is decided by contains. The equality of
                        // AiImageSendTagInfo therefore determines whether two entries count as the
                        // same tag.
                        if (checkedData.contains(mData[position])) {
                            checkedData.remove(mData[position])
                        } else {
                            checkedData.add(mData[position])
                        }
                        // A full refresh rebinds every cell, so doThings recolors both the tapped
                        // tag and all the others.
                        adapter.notifyDataSetChanged()
                    }
                })
            }

        dialog.findViewById<AppCompatTextView>(R.id.confirmView).setOnClickListener {
            if (checkedData.isEmpty()) {
                showToast(mActivity, "请选择分类")
            } else {
                // The same checkedData object is handed over, not a new list. Any later toggles
                // made through this instance also change what the caller received.
                onResult.invoke(checkedData)
                dialog.dismiss()
            }
        }
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
    }

    fun show() = dialog.show()

    /**
     * hide keeps the dialog and its selection alive for a later show, unlike the dismiss used by
     * the buttons.
     */
    fun hide() = dialog.hide()

    /**
     * This property is declared after the init block, so it is still unassigned while init runs.
     * It is safe only because it is read from click callbacks and cell binding, which happen after
     * construction. A direct access added inside init would fail.
     */
    private val checkedData: ArrayList<AiImageSendTagInfo> = ArrayList()

    /**
     * Inner so that binding can read the dialog's checkedData when choosing each cell's style.
     */
    inner class MyAdapter(val mData: ArrayList<AiImageSendTagInfo>) : BaseRecyclerViewAdapter(mData) {
        override fun getLayoutResource(): Int {
            return R.layout.adapter_dialog_ai_image_classify
        }

        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.text1).text = mData[position].key
            // A selected tag gets dark text on the selected background. An unselected tag gets
            // lighter grey text on the plain background.
            if(checkedData.contains(mData[position])){
                holder.itemView.findViewById<AppCompatTextView>(R.id.text1)
                    .setTextColor(Color.parseColor("#333333"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.text1)
                    .setBackgroundResource(R.drawable.bg_tag_select)
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.text1)
                    .setTextColor(Color.parseColor("#999999"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.text1)
                    .setBackgroundResource(R.drawable.bg_tag_no_select)
            }
        }
    }

}
