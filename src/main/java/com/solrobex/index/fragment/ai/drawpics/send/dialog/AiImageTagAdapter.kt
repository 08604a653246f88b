/*
 * Feeds removable tag chips to a FlowLayout. Inflation and spacing match the read-only tag
 * adapter: wrap-content size, 10dp end margin and 5dp top margin. Each chip also has a delete icon
 * that reports its position to an optional listener. The adapter never removes anything itself.
 * The listener's owner must change data and have the chips rebound.
 */
package com.solrobex.index.fragment.ai.drawpics.send.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.util.dp2px

import com.solrobex.R
import com.solrobex.widget.FlowLayout

class AiImageTagAdapter(val data: ArrayList<String>, val mActivity: AppCompatActivity)
    : FlowLayout.Adapter<AiImageTagAdapter.TagHolder>() {

    /**
     * Stays null until setOnDeleteListener is called; delete taps before that do nothing.
     */
    private var onDeleteListener: DeleteListener? = null

    interface DeleteListener {
        fun onDelete(position: Int)
    }

    fun setOnDeleteListener(mListener: DeleteListener) {
        this.onDeleteListener = mListener
    }

    override fun onCreateViewHolder(parent: ViewGroup?): TagHolder {
        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_ai_image_tag, parent, false)
        // These params override the ones from inflation, so the chip spacing comes only from these
        // two margins.
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginEnd = dp2px(mActivity, 10.0F)
        params.topMargin = dp2px(mActivity, 5.0F)
        itemView.layoutParams = params
        return TagHolder(itemView)
    }

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.textView).text = data[position]
        holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).setOnClickListener {
            // The position is captured when the chip is bound. After an entry is removed, chips
            // must be rebound before their reported indexes match data again. For example, once
            // index 0 is removed, the chip that showed index 1 still reports 1 until it is
            // rebound.
            onDeleteListener?.onDelete(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class TagHolder(v: View) : FlowLayout.ViewHolder(v)
}
