/*
 * Shows a ranked list of trending topics. The base adapter inflates adapter_twitter_trend for each
 * row and calls doThings to bind it, passing the list index. Binding colors and numbers the rank,
 * shows the post volume and the name, and copies the name to the clipboard on a long press.
 */
package com.solrobex.index.adapter

import android.graphics.Color
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.TwitterTrendInfo
import com.solrobex.utils.setClipboard

class TwitterTrendAdapter(
    val mActivity: AppCompatActivity,
    private val data: ArrayList<TwitterTrendInfo>
) : BaseRecyclerViewAdapter(data) {
    override fun getLayoutResource(): Int {
        return R.layout.adapter_twitter_trend
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // The top three positions each get their own color and the rest are grey. The color is set
        // on every bind because rows are recycled.
        when (position) {
            0 -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.sortNumberView)
                    .setTextColor(Color.parseColor("#F56161"))
            }
            1 -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.sortNumberView)
                    .setTextColor(Color.parseColor("#F98D45"))
            }
            2 -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.sortNumberView)
                    .setTextColor(Color.parseColor("#FFC75C"))
            }
            else -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.sortNumberView)
                    .setTextColor(Color.parseColor("#666666"))
            }
        }
        // The rank is one-based, so position 0 shows "1.".
        holder.itemView.findViewById<AppCompatTextView>(R.id.sortNumberView).text =
            (position + 1).toString() + "."
        // An empty volume shows "-". Otherwise the value is followed by the suffix meaning
        // "tweets".
        holder.itemView.findViewById<AppCompatTextView>(R.id.postNumberView).text =
            if (data[position].tweet_volume.isEmpty()) "-" else data[position].tweet_volume + "推文"
        holder.itemView.findViewById<AppCompatTextView>(R.id.titleView).text = data[position].name
        holder.itemView.findViewById<AppCompatTextView>(R.id.titleView).setOnLongClickListener {
            setClipboard(mActivity, data[position].name)
            Toast.makeText(holder.itemView.context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
            // Returning false leaves the long press unconsumed, so other long-press handling can
            // still run after the copy.
            false
        }
    }
}
