/*
 * Shows a bottom-anchored dialog for writing a live-stream comment with an optional image, then
 * hands the trimmed text and image view to the activity presenter to send. The picked image lives
 * in the activity's resourceData. On dismiss the draft text and image go into static fields on
 * IndexActivity, and initDialogData later restores them. The send button's state is recomputed
 * after each text or image change. It reads the remaining-character count from countView, so
 * countView must hold an integer string whenever that happens.
 */
package com.solrobex.live.dialog

import android.app.Dialog
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.util.chooseImageToPhoto
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.live.detail.LiveDetailActivity
import kotlinx.android.synthetic.main.dialog_comment.*

class LiveCommentTextInputDialog(private val mActivity: LiveDetailActivity) {

    lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_comment, null))
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.main_menu_animStyle)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        dialog.setOnShowListener {
            dialog.commentView.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                //获得焦点
                requestFocus()
            }
            setCommentSendViewIsEnabled()
        }

        // Runs on every dismissal, so a clearData call before dismiss stores an empty draft and no
        // image.
        dialog.setOnDismissListener {
            val inputMethodManager = mActivity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            //强制隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(mActivity.window.peekDecorView().windowToken, 0)
            IndexActivity.liveCommentImgResource = mActivity.resourceData
            IndexActivity.liveCommentString = dialog.commentView.text.toString().trim()

        }

        // Keeps the parent from intercepting touches while the field is pressed, which lets the
        // field scroll its own text. Returning false leaves normal editing handling in place.
        dialog.commentView.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            return@setOnTouchListener false
        }

        dialog.commentView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Remaining characters are 300 minus the trimmed length; 305 characters show -5,
                // drawn in red.
                dialog.countView.text = (300 - dialog.commentView.text.toString().trim().length).toString()
                if (dialog.countView.text.toString().toInt() < 0) {
                    dialog.countView.setTextColor(Color.parseColor("#ff4a4a"))
                } else {
                    dialog.countView.setTextColor(Color.parseColor("#bbbbbb"))
                }
                setCommentSendViewIsEnabled()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        dialog.chooseCommentImgView.setOnClickListener {
            chooseImageToPhoto(mActivity as AppCompatActivity, "", false) {
                mActivity.resourceData = it
                setCommentSendViewIsEnabled()
                dialog.commentImageLayout.visibility = View.VISIBLE
                // Uses the compressed path if the first item is compressed, else cutPath, else
                // realPath when cutPath is empty. Falls back to an empty string when the list or
                // item is null.
                Glide.with(mActivity)
                        .load((if (it?.get(0)?.isCompressed() == true) it?.get(0)?.compressPath
                        else if (it?.get(0)?.cutPath.isNullOrEmpty()) it?.get(0)?.realPath else it?.get(0)?.cutPath) ?: "")
                        .centerCrop()
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(dialog.commentImageView)
            }
        }

        dialog.commentDeleteImageView.setOnClickListener {
            dialog.commentImageLayout.visibility = View.GONE
            // Clearing resourceData here also removes the image from the draft saved at the next
            // dismiss.
            mActivity.resourceData = null
            setCommentSendViewIsEnabled()
        }

        dialog.sendView.setOnClickListener {
            mActivity.mPresenter.sendContent(dialog.commentView.text.toString().trim(), dialog.commentImageView)
        }
    }

    fun setCommentSendViewIsEnabled() {
        // Enabled when an image is attached and the count is not negative, or when the text alone
        // fits. A count of 300 means no text, so an empty comment needs an image; -1 (301
        // characters) disables it either way.
        dialog.sendView.isEnabled = (mActivity.resourceData != null && dialog.countView.text.toString().toInt() >= 0) || dialog.countView.text.toString().toInt() in 0..299
    }

    // Restores the saved draft. setText triggers the text watcher, so countView and the send
    // button update before the image check.
    fun initDialogData() {
        dialog.commentView.setText(IndexActivity.liveCommentString)
        // Puts the cursor at the end of the restored text.
        dialog.commentView.setSelection(dialog.commentView.text.toString().trim().length)
        if (IndexActivity.liveCommentImgResource != null) {
            mActivity.resourceData = IndexActivity.liveCommentImgResource
            setCommentSendViewIsEnabled()
            dialog.commentImageLayout.visibility = View.VISIBLE
            Glide.with(mActivity)
                    .load((if (mActivity.resourceData?.get(0)?.isCompressed() == true) mActivity.resourceData?.get(0)?.compressPath
                    else if (mActivity.resourceData?.get(0)?.cutPath.isNullOrEmpty()) mActivity.resourceData?.get(0)?.realPath else mActivity.resourceData?.get(0)?.cutPath) ?: "")
                    .centerCrop()
                    .error(R.mipmap.icon_default_img)
                    .placeholder(R.mipmap.icon_default_img)
                    .into(dialog.commentImageView)
        }
    }

    fun show() {
        dialog.show()
    }

    // Resets the text, which also refreshes the count through the watcher, and drops the attached
    // image.
    fun clearData() {
        dialog.commentView.setText("")
        mActivity.resourceData = null
        dialog.commentImageLayout.visibility = View.GONE
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
