/*
 * Lists group files, showing each title with its extension and a creation date. The date is parsed
 * with sdfX and reformatted as yyyy-MM-dd. Long names are shortened after the first two lines so
 * the extension stays visible. Item ids are the row positions.
 */
package com.solrobex.index.fragment.moment.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder

import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.api.GroupFileEntity
import com.solrobex.utils.sdfX

import java.text.SimpleDateFormat

class GroupFileAdapter(var mData: ArrayList<GroupFileEntity>) : BaseRecyclerViewAdapter(mData) {
    override fun doThings(holder: BaseViewHolder, position: Int) {
        setTextLineWithIcon(holder.itemView.findViewById<AppCompatTextView>(R.id.nameView), mData[position].title, mData[position].ext)
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text = SimpleDateFormat("yyyy-MM-dd").format(sdfX.parse(mData[position].createdTime))
    }

    private fun setTextLineWithIcon(tv: AppCompatTextView, text: String, ext: String) {
        // 设置文本
        tv.text = text + ext
        // 等待 View 完成布局计算
        tv.post {
            val layout = tv.layout
            // 检查是否超过二行
            if (layout.lineCount > 2) {
                // 获取第二行的结束位置
                val lineEnd = if (layout.lineCount == 1){
                    layout.getLineEnd(0)
                } else if (layout.lineCount > 2){
                    layout.getLineEnd(1)
                } else{
                    0
                }
                if (text.isEmpty()) return@post // 如果没有数据，不处理
                // 检查是否可以截断文本
                val truncatedText = if (lineEnd > 2) {
                    // 截断到第二行的结束位置，并添加省略号
                    val end = (lineEnd - ext.length - "...\t".length).coerceAtLeast(0)
                    text.substring(0, end)
                } else {
                    // 如果无法截断，只显示文件类型
                    ""
                }

                val spannableStringBuilder = SpannableStringBuilder()
                spannableStringBuilder.clear()
                spannableStringBuilder.append(truncatedText).append("...\t$ext")

                tv.text = spannableStringBuilder
                // A transparent highlight stops selected text from showing a colored background.
                tv.highlightColor = Color.TRANSPARENT

            } else {
                return@post
            }

        }
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getLayoutResource(): Int = R.layout.adapter_group_file
}
