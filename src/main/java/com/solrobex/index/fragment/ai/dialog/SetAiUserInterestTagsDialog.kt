/*
 * The dialog is a full-width, bottom-aligned category picker. show() opens it and then fetches
 * categories into the tags list that its grid adapter shares. Confirm collects the keys of items
 * with isSelect set and posts them, refusing an empty choice. A successful save dismisses the
 * dialog, while a failure keeps it open with the server message. Skip only dismisses.
 */
package com.solrobex.index.fragment.ai.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.AiImageSendTagEntity
import com.solrobex.api.AiImageSendTagInfo
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SetAiUserInterestTagsParameter
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.ai.drawpics.adapter.SetAiUserInterestTagsAdapter

/**
 * 设置感兴趣的标签 - 弹出框：作品分类任选，确定后提交（至少选一个），跳过则关掉
 */
class SetAiUserInterestTagsDialog(private val mActivity: IndexActivity) : View.OnClickListener {

    private val dialog: Dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)

    /**
     * Shared with the grid adapter; confirm reads each item's isSelect from this list.
     */
    private val tags = ArrayList<AiImageSendTagInfo>()

    init {
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_set_ai_user_interest_tags, null))
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(mActivity, 3)
        recyclerView.adapter = SetAiUserInterestTagsAdapter(tags)
        dialog.findViewById<View>(R.id.confirmView).setOnClickListener(this)
        dialog.findViewById<View>(R.id.cancelView).setOnClickListener(this)
    }

    fun show() {
        // The dialog appears before the categories arrive, so the grid stays empty until
        // onCategories runs.
        dialog.show()
        val request = mActivity.getRequestInstance().create(KrorainaService::class.java).getAiImageCategories()
        sendRequest(mActivity, false, InterestCategoriesOnNext(this), {}, {}, request)
    }

    internal fun onCategories(result: AiImageSendTagEntity) {
        // On failure the list is left as it was and no message is shown.
        if (result.code == 200 && result.succ) {
            tags.clear()
            tags.addAll(result.data)
            dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    internal fun onSaved(result: EmptyEntity) {
        // Only success closes the dialog, so on failure the user can retry.
        if (result.code == 200 && result.succ) {
            dialog.dismiss()
        } else {
            showToast(mActivity, result.msg)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.confirmView -> {
                // This is a copy of the selected keys, in list order.
                val chosen = ArrayList(tags.filter { it.isSelect }.map { it.key })
                // With nothing selected, a toast is shown and no request is sent.
                if (chosen.isEmpty()) {
                    showToast(mActivity, mActivity.getString(R.string.ai_interest_tags_empty))
                    return
                }
                val request = mActivity.getRequestInstance().create(KrorainaService::class.java)
                    .setAiUserInterestTags(SetAiUserInterestTagsParameter(chosen))
                sendRequest(mActivity, false, InterestTagsSavedOnNext(this), {}, {}, request)
            }
            // Skip closes the dialog without saving anything.
            R.id.cancelView -> dialog.dismiss()
        }
    }

    /**
     * Passes only AiImageSendTagEntity results to onCategories.
     */
    class InterestCategoriesOnNext(private val d: SetAiUserInterestTagsDialog) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImageSendTagEntity) d.onCategories(it)
        }
    }

    /**
     * Passes only EmptyEntity results to onSaved.
     */
    class InterestTagsSavedOnNext(private val d: SetAiUserInterestTagsDialog) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is EmptyEntity) d.onSaved(it)
        }
    }
}
