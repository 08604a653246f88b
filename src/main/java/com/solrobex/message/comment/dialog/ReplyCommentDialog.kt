/*
 * Shows a bottom-anchored, full-screen dialog for replying to a comment, with a text field, an
 * emoji grid, one optional picked image or GIF, and a sign toggle whose state is sent with the
 * reply. The send button first shows a shared loading dialog. If a picture is attached,
 * submitPhoto uploads it as a multipart part and, on a clean result, passes the returned URL to
 * postComment; otherwise postComment runs directly with empty paths. Both requests go through the
 * host's sendRequest, so only a MessageActivity or CommentDetailActivity host is handled, and
 * success posts EventBus string events that ask other screens to refresh.
 */
package com.solrobex.message.comment.dialog

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.util.chooseImageOrVideoToPhoto
import cn.tortaren.www.frame.util.showToast

import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.KrorainaService
import com.solrobex.api.PostCommentParameter
import com.solrobex.api.UploadEntity
import com.solrobex.message.MessageActivity
import com.solrobex.message.comment.detail.CommentDetailActivity
import com.solrobex.utils.getEmojiList
import com.luck.picture.lib.config.PictureMimeType
import com.yalantis.ucrop.util.FileUtils

import kotlinx.android.synthetic.main.dialog_reply_comment.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 * The type argument is passed unchanged into every comment request; the bean supplies the hint
 * name, the id sent with the reply and the isDeal flag compared against the sign toggle.
 */
class ReplyCommentDialog(private var mActivity: AppCompatActivity, type: String, mFacebookCommentListBean: FacebookCommentListBean) {
    /**
     * Every view is reached through this dialog's synthetic properties, so views exist only after
     * setContentView in init.
     */
    private var dialog: Dialog = Dialog(mActivity, R.style.ReviewOpinionDialogTheme)
    /**
     * True while the emoji panel is the active input; emojiIV flips it and tapping the text field
     * resets it.
     */
    private var isShowEmoji = false
    /**
     * Flipped together with signRB.isChecked by the toggle listener; requests read the button's
     * checked state, not this field.
     */
    private var isSign = true
    /**
     * Starts at -1 and is overwritten in init with replyET's input type; setInType only changes
     * this stored value.
     */
    private var inType = -1
    /**
     * Multipart parts for the upload; submitPhoto clears it first, so it holds exactly one file
     * part per upload.
     */
    private val map = linkedMapOf<String, RequestBody>()
    /**
     * At most one of photoPath and gifPath is non-empty: picking a GIF fills gifPath and blanks
     * photoPath, and vice versa.
     */
    private var photoPath = ""
    private var gifPath = ""

    init {
        // Inflated with no parent, so the window size comes from setLayout below.
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_reply_comment, null))
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The adapter and listeners are attached before focus is requested, so the text watcher
        // already drives setPostState for any later text change.
        initGridviewAdapter()
        initListener()
        dialog.replyET.isFocusable = true
        dialog.replyET.isFocusableInTouchMode = true
        dialog.replyET.requestFocus()
        dialog.replyET.hint = "回复" + mFacebookCommentListBean.name
        // Captured after layout inflation, so this is the field's configured input type.
        inType = dialog.replyET.inputType

        // Photo is checked before GIF; the picker and delete handlers keep both from being set at
        // once, so one branch is chosen per send.
        dialog.sendTV.setOnClickListener {
            // The loader stays up until postComment's completion callback or one of submitPhoto's
            // failure branches dismisses it.
            loadDialog.show(mActivity.supportFragmentManager, "Loading")
            if (photoPath.isNotEmpty()) {
                submitPhoto(mFacebookCommentListBean, type, false, photoPath)
            } else if (gifPath.isNotEmpty()) {
                submitPhoto(mFacebookCommentListBean, type, true, gifPath)
            } else {
                postComment(mFacebookCommentListBean, type, photoPath, gifPath)
            }
        }
    }

    fun getInType(): Int {
        return inType
    }

    fun setInType(mInType: Int) {
        inType = mInType
    }

    /**
     * Returns the live map itself, whose contents are replaced on the next upload.
     */
    fun getMap(): LinkedHashMap<String, RequestBody> {
        return map
    }

    private fun initGridviewAdapter() {
        // The grid position is later used to index getEmojiList() again, so both calls must return
        // the same order.
        dialog.emojiGV.adapter = ArrayAdapter(mActivity, R.layout.adapter_reply_comment_emoji, getEmojiList())
    }

    fun initListener() {
        // Tapping the empty area outside the panel hides the keyboard and dismisses the dialog.
        dialog.findViewById<View>(R.id.emptyV).setOnClickListener {
            closeKeyboard()
            dialog.dismiss()
        }
        // Tapping the preview removes the attachment exactly as deleteIV does, then rechecks
        // whether sending is still allowed.
        dialog.photoIV.setOnClickListener {
            dialog.photoIV.visibility = View.GONE
            dialog.deleteIV.visibility = View.GONE
            photoPath = ""
            gifPath = ""
            setPostState()
        }
        dialog.deleteIV.setOnClickListener {
            dialog.photoIV.visibility = View.GONE
            dialog.deleteIV.visibility = View.GONE
            photoPath = ""
            gifPath = ""
            setPostState()
        }
        // Keyboard and emoji panel are closed before the picker opens; only the first picked item
        // is used, and a mime type of image/gif routes it to gifPath.
        dialog.choosePhotoIV.setOnClickListener {
            closeKeyboard()
            dialog.emojiCL.visibility = View.GONE
            chooseImageOrVideoToPhoto(mActivity, PictureMimeType.ofImage()) {
                if (it!![0].mimeType == "image/gif") {
                    gifPath = it[0].path
                    photoPath = ""
                    Glide.with(mActivity).load(gifPath).centerCrop()
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(dialog.photoIV)
                } else {
                    photoPath = it[0].path
                    gifPath = ""
                    Glide.with(mActivity).load(photoPath).centerCrop()
                        .error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(dialog.photoIV)
                }
                dialog.photoIV.visibility = View.VISIBLE
                dialog.deleteIV.visibility = View.VISIBLE

                // FileUtils.getPath here is the same resolution submitPhoto uses to build the
                // upload File.
                Log.e("TAG", "gifPath=" + gifPath + "    photoPath=" + photoPath + "     photoPath.uri = " + FileUtils.getPath(mActivity, Uri.parse(photoPath)) + "    gifPath.uri = " + FileUtils.getPath(mActivity, Uri.parse(gifPath)) + "    ")
                // An attachment alone enables sending, even with empty text.
                setPostState()
            }
        }
        // Switching back to the keyboard only swaps the icon and reopens it; emojiCL is left
        // visible.
        dialog.emojiIV.setOnClickListener {
            if (isShowEmoji) {
                isShowEmoji = false
                dialog.emojiIV.setImageResource(R.mipmap.icon_emoji)
                openKeyboard()
            } else {
                isShowEmoji = true
                closeKeyboard()
                dialog.emojiCL.visibility = View.VISIBLE
                dialog.emojiIV.setImageResource(R.mipmap.icon_keyboard)
            }
        }
        // The checked state is set explicitly from isSign, so a tap always inverts the toggle and
        // keeps the field and button in step.
        dialog.signRB.setOnClickListener {
            if (isSign) {
                dialog.signRB.isChecked = false
                isSign = false
            } else {
                dialog.signRB.isChecked = true
                isSign = true
            }
        }
        // Inserts the emoji at the cursor by splitting the text. With "hello", cursor at 2 and an
        // emoji string of length 2, the result is "he" + emoji + "llo" and the cursor moves to 4,
        // right after the whole emoji, because length counts UTF-16 units.
        dialog.emojiGV.setOnItemClickListener { _, _, position, _ ->
            val index = dialog.replyET.selectionStart
            val leftTemp = dialog.replyET.text.toString().substring(0, index)
            val insert = getEmojiList()[position]
            val rightTemp = dialog.replyET.text.toString()
                .substring(index, dialog.replyET.text.toString().length)
            val emojiText = leftTemp + insert + rightTemp
            // setText fires the text watcher, so setPostState runs after each insertion.
            dialog.replyET.setText(emojiText)
            dialog.replyET.setSelection(index + getEmojiList()[position].length)
        }
        // Tapping the text field marks the keyboard as active and resets the icon, while still
        // setting emojiCL visible.
        dialog.replyET.setOnClickListener {
            isShowEmoji = false
            dialog.emojiCL.visibility = View.VISIBLE
            dialog.emojiIV.setImageResource(R.mipmap.icon_emoji)
        }
        dialog.replyET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                setPostState()
            }
        })
        // Both events are built once and reused; emojiDeleteIV feeds them to replyET so deletion
        // behaves like a real delete key at the cursor.
        val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
        dialog.emojiDeleteIV.setOnClickListener {
            dialog.replyET.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown)
            dialog.replyET.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp)
        }
        // The first back press (repeatCount 0) hides the emoji panel.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.repeatCount == 0) {
                    //界面没有弹出表情布局
                    dialog.emojiCL.visibility = View.GONE
                }
            }
            // Returning false leaves the dialog's normal back handling in place.
            false
        }
    }

    /**
     * Sending is disabled only when text, photo and GIF are all empty; for example, empty text
     * with a GIF attached leaves it enabled.
     */
    fun setPostState() {
        if (dialog.replyET.text.toString().isEmpty() && photoPath.isEmpty() && gifPath.isEmpty()) {
            dialog.sendTV.isEnabled = false
        } else {
            dialog.sendTV.isEnabled = true
        }
    }

    /**
     * The caller passes the measured keyboard height so the emoji panel can take its place; zero
     * or negative values keep the current layout params.
     */
    fun setEmojiViewHeight(softKeyboardHeight: Int) {
        Log.e("TAG", "setEmojiViewHeight   softKeyboardHeight=" + softKeyboardHeight + " ")
        if (softKeyboardHeight > 0) {
            val linearParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, softKeyboardHeight)
            dialog.emojiCL.layoutParams = linearParams
        }
    }

    fun show() {
        dialog.show()
    }

    /**
     * hide keeps the dialog instance so show can bring it back, unlike the dismiss used after a
     * successful post.
     */
    fun hide() {
        dialog.hide()
    }

    /**
     * Uses replyET's window token, so it acts on the dialog's window, not the activity's.
     */
    private fun closeKeyboard() {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(dialog.replyET.windowToken, 0)
    }

    /**
     * Uses the activity's focused view instead and does nothing when no view has focus.
     */
    fun hideInput() {
        if (mActivity.currentFocus != null) {
            (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Focus is re-enabled and requested before the keyboard is shown for replyET.
     */
    private fun openKeyboard() {
        dialog.replyET.isFocusable = true
        dialog.replyET.isFocusableInTouchMode = true
        dialog.replyET.requestFocus()
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(dialog.replyET, InputMethodManager.SHOW_FORCED); // 显示输入法
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY) //开启or关闭软键盘
    }

    /**
     * path and mGifPath are the uploaded URLs or empty strings; the bean id is sent as both the
     * first and third parameter. The callbacks handle the result, a request failure, and
     * completion, which always dismisses the loader.
     */
    private fun postComment(mFacebookCommentListBean: FacebookCommentListBean, type: String, path: String, mGifPath: String) {
        if (mActivity is MessageActivity) {
            (mActivity as MessageActivity).sendRequest(false,
                    {
                        // When succ is false the server message is shown and the dialog stays open
                        // for another attempt.
                        if (it is EmptyEntity) {
                            if (it.succ) {
                                showToast(mActivity, "评论成功")
                                EventBus.getDefault().post("updateCommentList")
                                // Posted only when the toggle differs from the bean's isDeal; for
                                // example, isDeal false with the toggle checked sends the extra
                                // refresh.
                                if (mFacebookCommentListBean.isDeal != dialog.signRB.isChecked) {
                                    EventBus.getDefault().post("refreshMessageCenterCount")
                                }
                                dialog.dismiss()
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    },
                    { showToast(mActivity, "评论失败") },
                    { loadDialog.dismiss() },
                    (mActivity as MessageActivity).requestInstance.create(KrorainaService::class.java).postComment(PostCommentParameter(mFacebookCommentListBean.id, dialog.replyET.text.toString(), mFacebookCommentListBean.id, type,
                            dialog.signRB.isChecked, false,
                            path, mGifPath)))
        } else if (mActivity is CommentDetailActivity) {
            (mActivity as CommentDetailActivity).sendRequest(false,
                    {
                        if (it is EmptyEntity) {
                            if (it.succ) {
                                showToast(mActivity, "评论成功")
                                EventBus.getDefault().post("updateCommentList")
                                if (mFacebookCommentListBean.isDeal != dialog.signRB.isChecked) {
                                    EventBus.getDefault().post("refreshMessageCenterCount")
                                }
                                dialog.dismiss()
                            } else {
                                showToast(mActivity, it.msg)
                            }
                        }
                    },
                    { showToast(mActivity, "评论失败") },
                    { loadDialog.dismiss() },
                    (mActivity as CommentDetailActivity).requestInstance.create(KrorainaService::class.java).postComment(PostCommentParameter(mFacebookCommentListBean.id, dialog.replyET.text.toString(), mFacebookCommentListBean.id, type,
                            dialog.signRB.isChecked, false,
                            path, mGifPath)))

        }
    }

    /**
     * 上传照片并获取照片网络地址
     */
    private fun submitPhoto(mFacebookCommentListBean: FacebookCommentListBean, type: String, isGif: Boolean, path: String) {
        // Local to each call, so the review message starts empty every time.
        var examineErrorMessage = ""
        // Clearing first keeps a retry from sending the previous file.
        map.clear()
        val file = File(FileUtils.getPath(mActivity, Uri.parse(path)))
        val body: RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The key closes the name quote and appends a filename. For "a.jpg" the key is file";
        // filename="a.jpg, so a header written as name="<key>" reads name="file";
        // filename="a.jpg".
        map["file\"; filename=\"" + file.name] = body
        if (mActivity is MessageActivity) {
            (mActivity as MessageActivity).sendRequest(false,
                    {
                        if (it is UploadEntity) {
                            if (it.succ) {
                                // Only the first entry of a non-empty success list is checked:
                                // review errors first, then runtime errors, otherwise its URL is
                                // posted.
                                if (it.success!!.size > 0) {
                                    if (!it.success!![0].errorInfo.isNullOrEmpty()) {
                                        loadDialog.dismiss()
                                        // On a review failure the preview stays visible with the
                                        // failed icon, but both paths are cleared, so only text
                                        // can re-enable sending.
                                        dialog.photoIV.setImageResource(R.mipmap.icon_img_failed)
                                        gifPath = ""
                                        photoPath = ""
                                        examineErrorMessage += "图片审核结果："
                                        // Each item is appended followed by a comma; a non-empty
                                        // errorInfo guarantees at least one trailing comma, which
                                        // the substring below drops. Items "x","y" yield the
                                        // prefix followed by "x,y".
                                        it.success!![0].errorInfo?.forEach { item ->
                                            examineErrorMessage = "$examineErrorMessage$item,"
                                        }
                                        showToast(mActivity, examineErrorMessage.substring(0, examineErrorMessage.length - 1))
                                        setPostState()
                                    } else if (!it.success!![0].runtimeErrorInfo.isNullOrEmpty()) {
                                        loadDialog.dismiss()
                                        // A runtime error removes the preview and delete button
                                        // entirely, unlike a review failure.
                                        dialog.photoIV.setImageResource(R.mipmap.icon_default_img)
                                        dialog.photoIV.visibility = View.GONE
                                        dialog.deleteIV.visibility = View.GONE
                                        gifPath = ""
                                        photoPath = ""
                                        showToast(mActivity, it.success!![0].runtimeErrorInfo.toString())
                                        setPostState()
                                    } else if (isGif) {
                                        // The loader is still showing here and is dismissed by
                                        // postComment's completion callback.
                                        postComment(mFacebookCommentListBean, type, "", it.success!![0].url!!)
                                    } else {
                                        postComment(mFacebookCommentListBean, type, it.success!![0].url!!, "")
                                    }
                                } else {
                                    // An empty success list is treated as a failed submission.
                                    showToast(mActivity, "提交数据失败，请重新提交")
                                    loadDialog.dismiss()
                                }
                            } else {
                                showToast(mActivity, it.msg)
                                loadDialog.dismiss()
                            }
                        }
                    },
                    {
                        showToast(mActivity, "提交数据失败，请重新提交")
                        loadDialog.dismiss()
                    },
                    {},
                    (mActivity as MessageActivity).retrofit.create(KrorainaService::class.java).uploadMedia(KrorainaApplication.userInfoEntity.id, map))
        } else if (mActivity is CommentDetailActivity) {
            (mActivity as CommentDetailActivity).sendRequest(false,
                    {
                        if (it is UploadEntity) {
                            if (it.succ) {
                                if (it.success!!.size > 0) {
                                    if (!it.success!![0].errorInfo.isNullOrEmpty()) {
                                        loadDialog.dismiss()
                                        dialog.photoIV.setImageResource(R.mipmap.icon_img_failed)
                                        gifPath = ""
                                        photoPath = ""
                                        examineErrorMessage += "图片审核结果："
                                        it.success!![0].errorInfo?.forEach { item ->
                                            examineErrorMessage = "$examineErrorMessage$item,"
                                        }
                                        showToast(mActivity, examineErrorMessage.substring(0, examineErrorMessage.length - 1))
                                        setPostState()
                                    } else if (!it.success!![0].runtimeErrorInfo.isNullOrEmpty()) {
                                        loadDialog.dismiss()
                                        dialog.photoIV.setImageResource(R.mipmap.icon_default_img)
                                        dialog.photoIV.visibility = View.GONE
                                        dialog.deleteIV.visibility = View.GONE
                                        gifPath = ""
                                        photoPath = ""
                                        showToast(mActivity, it.success!![0].runtimeErrorInfo.toString())
                                        setPostState()
                                    } else if (isGif) {
                                        postComment(mFacebookCommentListBean, type, "", it.success!![0].url!!)
                                    } else {
                                        postComment(mFacebookCommentListBean, type, it.success!![0].url!!, "")
                                    }
                                } else {
                                    showToast(mActivity, "提交数据失败，请重新提交")
                                    loadDialog.dismiss()
                                }
                            } else {
                                showToast(mActivity, it.msg)
                                loadDialog.dismiss()
                            }
                        }
                    },
                    {
                        showToast(mActivity, "提交数据失败，请重新提交")
                        loadDialog.dismiss()
                    },
                    {},
                    (mActivity as CommentDetailActivity).retrofit.create(KrorainaService::class.java).uploadMedia(KrorainaApplication.userInfoEntity.id, map))
        }
    }

    /**
     * Declared after init, so it is still null while init runs; it is only used inside listeners
     * and callbacks, which run after construction finishes.
     */
    private val loadDialog = LoadingFragmentDialog.getInstance("发布中...", false)
}
