/*
 * Bottom-anchored, full-width dialog for editing a list of tags. show splits the earlier
 * comma-joined value into the tags list. The add button appends the trimmed input, the adapter's
 * delete callback removes an entry, and confirm passes the list back to onResult joined by commas.
 * tags is shared by reference with AiImageTagAdapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.solrobex.index.fragment.ai.drawpics.send.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.widget.FlowLayout

/**
 * 添加作品标签 - 弹出框：输入标签添加（不能为空、不能重复），点标签上的删除去掉它，确定后以 "," 连接交回
 */
class AiImageTagDialog(private val mActivity: AppCompatActivity, private val onResult: (String) -> Unit) :
    View.OnClickListener, AiImageTagAdapter.DeleteListener {

    private val dialog: Dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)

    private val tags = ArrayList<String>()

    private val adapter = AiImageTagAdapter(tags, mActivity)

    /**
     * The layout is inflated and every listener is set once here; each show reuses the same dialog
     * and views.
     */
    init {
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_ai_image_tag, null))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter.setOnDeleteListener(this)
        dialog.findViewById<FlowLayout>(R.id.flowLayout).setAdapter(adapter)
        dialog.findViewById<View>(R.id.addView).setOnClickListener(this)
        dialog.findViewById<View>(R.id.confirmView).setOnClickListener(this)
        dialog.findViewById<View>(R.id.cancelView).setOnClickListener(this)
    }

    /**
     * tag 是上次确定的标签（"," 连接），空串表示还没有
     */
    fun show(tag: String) {
        tags.clear()
        // Example: " a, ,b,a" becomes [a, b, a]. Repeats in the incoming string are kept, because
        // only the add button checks for them.
        tags.addAll(tag.split(",").map { it.trim() }.filter { it.isNotEmpty() })
        adapter.notifyDataSetChanged()
        dialog.show()
    }

    override fun onDelete(position: Int) {
        // Positions outside the list are ignored.
        if (position in tags.indices) {
            tags.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.addView -> {
                val input = dialog.findViewById<AppCompatEditText>(R.id.tagInputET)
                val text = input.text.toString().trim()
                when {
                    text.isEmpty() -> showToast(mActivity, mActivity.getString(R.string.ai_image_tag_empty))
                    // The comparison is exact and case-sensitive, made after trimming.
                    tags.contains(text) -> showToast(mActivity, mActivity.getString(R.string.ai_image_tag_repeat))
                    else -> {
                        tags.add(text)
                        adapter.notifyDataSetChanged()
                        // The input is cleared only after a successful add; when a toast shows
                        // instead, the typed text stays for editing.
                        input.setText("")
                    }
                }
            }
            R.id.confirmView -> {
                // An empty list gives an empty string. Example: [cat, sky] gives "cat,sky".
                onResult.invoke(tags.joinToString(","))
                dialog.dismiss()
            }
            // Cancel drops the edits; the next show rebuilds the list from its argument in any
            // case.
            R.id.cancelView -> dialog.dismiss()
        }
    }
}
