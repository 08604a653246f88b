/*
 * Supplies tag views to a FlowLayout: each string in data becomes one inflated tag with its text
 * and a delete icon. Tapping the icon only reports the tag's position to the DeleteListener.
 * Removing the string and refreshing the layout are left to whoever set the listener.
 */
package com.solrobex.release.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.dp2px
import com.solrobex.R
import com.solrobex.widget.FlowLayout

class CCTVTagAdapter(
    val data: ArrayList<String>,
    val mActivity: AppCompatActivity
) :
    FlowLayout.Adapter<CCTVTagAdapter.TagHolder>() {

    internal var onDeleteListener: DeleteListener? = null

    fun setOnDeleteListener(mListener: DeleteListener) {
        this.onDeleteListener = mListener
    }

    interface DeleteListener {
        fun onDelete(position: Int)
    }


    inner class TagHolder(v: View) : FlowLayout.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup): TagHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.adapter_cctv_tag, parent, false)
        /**
         * Layout params are built here rather than taken from the inflated root. Each tag gets
         * wrap-content size, with 10 dp of end spacing and 5 dp of top spacing converted to pixels
         * for the activity's density.
         */
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        params.marginEnd = dp2px(mActivity, 10f)
        params.topMargin = dp2px(mActivity, 5f)
        view.layoutParams = params
        return TagHolder(view)
    }

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.textView)
            .text = data[position]
        holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).setOnClickListener {
            onDeleteListener?.onDelete(position)
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

}
