/*
 * Shows a list of strings in a two-column grid that drops down below an anchor view, and reports
 * which item was picked. The constructor builds the popup once and wires its fixed buttons. Each
 * show call binds a new adapter and rebinds submit to that call's callback. The outer class and
 * its inner adapter share checkPosition: item taps write it, row binding reads it to highlight a
 * row, and submit turns it into the result.
 */
package com.solrobex.review.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.widget.MaxHeightRecyclerView

class PopWindow(mActivity :AppCompatActivity ,onDismiss: () -> Unit) {
    lateinit var mActivity: AppCompatActivity
    lateinit var popupWindow : PopupWindow
    /**
     * The selected row index, or -1 for none. It is not reset when the popup closes, so the next
     * show highlights the same row unless setDefaultData or the clear button ran first.
     */
    var checkPosition = -1

    init {
        this.mActivity = mActivity

        popupWindow = PopupWindow(
            LayoutInflater.from(mActivity).inflate(R.layout.pop_team, null, false),
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            false)
        popupWindow.apply {
            this.animationStyle = R.anim.anim_pop;// 设置弹窗动画

            this.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
            contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager =
                GridLayoutManager(mActivity,2)
            // Tapping the background closes the popup, which also fires onDismiss through the
            // listener below.
            contentView.findViewById<View>(R.id.bgView).setOnClickListener {
                this.dismiss()
            }

            // The data section is always shown, even for an empty list.
            contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility = View.GONE
            contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility = View.VISIBLE
            this.setOnDismissListener {
                onDismiss()
            }

            // Clear drops the selection and then clicks submit, so the callback set in show
            // receives ("","-1") and the popup closes.
            contentView.findViewById<AppCompatTextView>(R.id.clearView).setOnClickListener {
                checkPosition = -1
                contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter?.notifyItemRangeChanged(0,2)
                contentView.findViewById<AppCompatTextView>(R.id.submitView).callOnClick()
            }
        }
    }

    /**
     * Forgets the selection without refreshing the adapter, so call it before the next show.
     */
    fun setDefaultData(){
        checkPosition = -1
    }

    /**
     * Works as a toggle: while the popup is visible, a call only closes it. Otherwise it attaches
     * a new adapter for data and drops the popup below v with no offset. chooseData is not read.
     */
    fun show(v: View, data: ArrayList<String>, chooseData: String, onResult: (String,String) -> Unit) {
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView).isEnabled = true
        // Rebound on every call so that submit uses this call's data and onResult. For example,
        // row 3 gives (data[3], "3").
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {

            if(checkPosition == -1 ){
                onResult("","-1")
            }else{
                onResult(data[checkPosition],checkPosition.toString())
            }

            popupWindow.dismiss()
        }

        if (popupWindow.isShowing){
            popupWindow.dismiss()
        }else{
            val recyclerView = popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
            val myAdapter = MyAdapter(data)
            myAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener{
                override fun onClick(
                    holder: BaseRecyclerViewAdapter.BaseViewHolder,
                    position: Int
                ) {
                    checkPosition = position
                    // Rebinds every row so the old highlight clears and the new one is drawn.
                    myAdapter.notifyItemRangeChanged(0,data.size)
                }

            })
            recyclerView.adapter = myAdapter
            popupWindow.showAsDropDown(v,0, 0)
        }

    }







    inner class MyAdapter(val data: ArrayList<String>): BaseRecyclerViewAdapter(data) {
        override fun getLayoutResource(): Int {
            return R.layout.adapter_team_pop
        }

        /**
         * Hides the icon and status views, which this list does not use. Only the checkPosition
         * row shows the check mark and the accent colour; the other rows keep the check's space by
         * using INVISIBLE.
         */
        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = data[position]
            holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE
            if(checkPosition == position){
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).setTextColor(Color.parseColor("#7D7AF7"))
            }else{
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.INVISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).setTextColor(Color.parseColor("#333333"))
            }
        }

    }

}
