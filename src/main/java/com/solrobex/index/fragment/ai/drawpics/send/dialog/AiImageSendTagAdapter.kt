/*
 * Feeds read-only tag chips to a FlowLayout. Each item view is inflated from the tag layout and
 * given its own wrap-content margins: 10dp at the end and 5dp on top, to space the chips. Binding
 * writes the string at that position into the chip's text.
 */
package com.solrobex.index.fragment.ai.drawpics.send.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.util.dp2px

import com.solrobex.R
import com.solrobex.widget.FlowLayout

class AiImageSendTagAdapter(val data: ArrayList<String>, val mActivity: AppCompatActivity)
    : FlowLayout.Adapter<AiImageSendTagAdapter.TagHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?): TagHolder {
        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_ai_image_send_tag, parent, false)
        // These fresh params replace whatever inflation produced, so margins set on the item
        // layout's root are not used.
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginEnd = dp2px(mActivity, 10.0F)
        params.topMargin = dp2px(mActivity, 5.0F)
        itemView.layoutParams = params
        return TagHolder(itemView)
    }

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.textView).text = data[position]
    }

    override fun getItemCount(): Int {
        // The count is read from data each time it is asked for, so edits to the list change the
        // count on the next query.
        return data.size
    }

    inner class TagHolder(v: View) : FlowLayout.ViewHolder(v)
}
