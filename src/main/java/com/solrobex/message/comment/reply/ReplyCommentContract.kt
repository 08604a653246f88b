/*
 * Runs a reply-to-comment screen that reads the comment being answered from intent extras, keyed
 * by the view's mCommentType: WEIBO, FACEBOOK, LINKEDIN, GOOGLE or MOMENT. The contract pairs a
 * view interface, which exposes the screen's widgets and launch values, with a presenter that owns
 * all logic. onCreateView sets up the screen. After that, every text edit and every attachment
 * change calls setPostState, which enables or disables the send button. Pressing send shows a
 * loading dialog and picks one request path per type. Replies with an image on WEIBO, FACEBOOK or
 * LINKEDIN first go through submitPhoto and are then posted with the returned URL. A successful
 * reply posts EventBus events and leaves the activity.
 */
package com.solrobex.message.comment.reply

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.GridView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.LinearLayoutCompat.LayoutParams
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.chooseImageOrVideoToPhoto
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AMomentComment
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.DealMessageParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.GroupCommentRefresh
import com.solrobex.api.GroupPostCommentEntity
import com.solrobex.api.GroupPostCommentParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.PostCommentParameter
import com.solrobex.api.UploadEntity
import com.solrobex.api.YouTubeNewestCommentInfo
import com.solrobex.message.comment.adapter.CommentEmojiGridviewAdaper
import com.solrobex.utils.getEmojiList
import com.solrobex.utils.getNavHeight
import com.luck.picture.lib.config.PictureMimeType
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.yalantis.ucrop.util.ScreenUtils
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Only holds the view interface and the presenter for the reply screen together; it has no members
 * of its own.
 */
class ReplyCommentContract {
    /**
     * The presenter reads these values and widgets and never creates them. mCommentType picks
     * every branch below. mState decides which EventBus events follow a FACEBOOK, LINKEDIN or
     * WEIBO reply. When mTeamId is the literal "false", the workspace header is sent empty
     * instead.
     */
    interface ReplyCommentView : BaseContract.BaseView {
        val mActivity: ReplyCommentActivity
        val mType: String
        val mCommentType: String
        val mPostId: String
        val mState: Int
        val mTeamId: String
        val mPhotoIV: AppCompatImageView
        val mDeleteIV: AppCompatImageView
        val mSignRB: AppCompatRadioButton
        val mSendTV: AppCompatTextView
        val mReplyET: AppCompatEditText
        val mChoosePhotoIV: AppCompatImageView
        val mEmptyV: View
        val mContentLL: LinearLayoutCompat
        val mNavBarView: View
        val mEmojiIV: AppCompatImageView
        val mEmojiGV: GridView
        val mEmojiCL: ConstraintLayout
        val mEmojiDeleteIV: AppCompatImageView

    }

    /**
     * Registers itself as the single click listener for the screen's buttons and routes clicks by
     * view identity in onClick. The attachment paths, the sign flag and the emoji flag are kept as
     * mutable fields that onClick, setPostState and the request callbacks share.
     */
    class ReplyCommentPresenter(val v: ReplyCommentView) : BaseContract.BasePresenter<ReplyCommentView>(v), View.OnClickListener {

        /**
         * Local path of a chosen non-GIF image, or empty when there is none. The picker callback,
         * the remove clicks and submitPhoto all clear gifPath whenever they set this one, so at
         * most one of the two paths is non-empty.
         */
        private var photoPath: String = ""
        /**
         * Starts true and is flipped together with mSignRB on each click. postYoutubeComment sends
         * this flag, while the other posting methods read mSignRB.isChecked directly.
         */
        private var isSign = true
        private var gifPath = ""
        /**
         * True while the emoji panel is meant to replace the keyboard. The emoji icon click checks
         * it to decide whether to open the keyboard or the panel.
         */
        var isShowEmoji = false
        /**
         * Set once in onCreateView to the input field's inputType. It stays -1 until then.
         */
        var inType = -1
        /**
         * Looked up when the presenter is built, so the activity behind v must already exist at
         * that point.
         */
        val imm: InputMethodManager = v.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var mFacebookCommentListBean: FacebookCommentListBean? = null
        var mMomentCommentContent: AMomentComment? = null
        var mYoutubeCommentContent: YouTubeNewestCommentInfo? = null
        /**
         * Shown when send is pressed and dismissed by the request callbacks. A branch that returns
         * early without a request leaves it to closing the activity.
         */
        private val loadDialog = LoadingFragmentDialog.getInstance(v.mActivity.getString(R.string.publishing) + "...", false)
        /**
         * Multipart parts for the upload request. submitPhoto clears it before adding its single
         * file part, so parts from an earlier upload are never sent again.
         */
        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()

        /**
         * Hides the character counter first, because only MOMENT shows it. The nav-bar spacer is
         * sized before the type-specific setup. The `as` casts require the matching extra to be
         * present: a missing extra is null, and casting null to a non-null type throws.
         */
        override fun onCreateView() {
            v.mActivity.findViewById<AppCompatTextView>(R.id.commentNumberView).visibility = View.GONE
            setNavBarHeight()
            when (v.mCommentType) {
                "WEIBO" -> {
                    // WEIBO hides the photo picker. With no way to attach an image, a WEIBO send
                    // normally goes straight to postWeiBoComment.
                    mFacebookCommentListBean = v.mActivity.intent.getSerializableExtra("commentData") as FacebookCommentListBean
                    v.mReplyET.hint = v.mActivity.getString(R.string.comment_reply) + mFacebookCommentListBean?.name
                    v.mChoosePhotoIV.visibility = View.GONE
                }
                "FACEBOOK", "LINKEDIN" -> {
                    // FACEBOOK and LINKEDIN keep the photo picker. Their send path can therefore
                    // upload an image before posting.
                    mFacebookCommentListBean = v.mActivity.intent.getSerializableExtra("commentData") as FacebookCommentListBean
                    v.mReplyET.hint = v.mActivity.getString(R.string.comment_reply) + mFacebookCommentListBean?.name
                }
                "GOOGLE" -> {
                    // YouTube replies are text only. Their hint uses the author's display name
                    // instead of a name field.
                    mYoutubeCommentContent = v.mActivity.intent.getSerializableExtra("youtubeCommentContent") as YouTubeNewestCommentInfo
                    v.mChoosePhotoIV.visibility = View.GONE
                    v.mReplyET.hint = v.mActivity.getString(R.string.comment_reply) + mYoutubeCommentContent?.authorDisplayName
                }
                "MOMENT" -> {
                    // MOMENT replies show the counter and hide the sign toggle, the picker and the
                    // emoji icon. When the comment has no name, the hint falls back to a fixed
                    // text instead of "reply" plus an empty name.
                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentNumberView).visibility = View.VISIBLE
                    v.mSignRB.visibility = View.GONE
                    v.mChoosePhotoIV.visibility = View.GONE
                    v.mEmojiIV.visibility = View.GONE
                    mMomentCommentContent =
                            v.mActivity.intent.getSerializableExtra("momentCommentData") as AMomentComment
                    v.mChoosePhotoIV.visibility = View.GONE
                    v.mReplyET.hint =
                            if (mMomentCommentContent?.name.isNullOrEmpty())
                                "发布评论"
                            else v.mActivity.getString(R.string.comment_reply) + mMomentCommentContent?.name
                }
            }
            // Captured after the type branch, so any hint changes above do not affect the stored
            // value.
            inType = v.mReplyET.inputType
            // Adapter and listeners are installed before showAllView opens the keyboard. This way
            // the first keystroke already reaches the TextWatcher that drives setPostState.
            initGridviewAdapter()
            initListener()
            showAllView()
        }

        fun initListener() {
            v.mEmptyV.setOnClickListener(this)
            v.mReplyET.setOnClickListener(this)
            v.mPhotoIV.setOnClickListener(this)
            v.mDeleteIV.setOnClickListener(this)
            v.mChoosePhotoIV.setOnClickListener(this)
            v.mEmojiIV.setOnClickListener(this)
            v.mSignRB.setOnClickListener(this)
            v.mEmojiDeleteIV.setOnClickListener(this)
            v.mSendTV.setOnClickListener(this)
            // Only afterTextChanged does work. It re-runs setPostState after every edit, including
            // the setText used for emoji insertion, so the send button and the MOMENT counter stay
            // current.
            v.mReplyET.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    setPostState()
                }

            })
        }

        /**
         * Each cell's click inserts the emoji string at that position of getEmojiList().
         */
        private fun initGridviewAdapter() {
            v.mEmojiGV.adapter =
                    CommentEmojiGridviewAdaper(getEmojiList(), v.mActivity).apply {
                        setOnCommentEmojiClickListener(object : CommentEmojiGridviewAdaper.CommentEmojiClickListener {
                            override fun onCommentEmojiClick(position: Int) {
                                // Splits the text at the caret and rebuilds it with the emoji in
                                // between, then moves the caret past the inserted string. Example:
                                // text "ab" with the caret at 1 and an emoji two chars long gives
                                // "a", the emoji, then "b", with the caret at 3.
                                val edPosition = v.mReplyET.selectionStart
                                val startText = v.mReplyET.text.toString().substring(0, edPosition)
                                val text = getEmojiList()[position]
                                val endText = v.mReplyET.text.toString().substring(edPosition)
                                v.mReplyET.setText("$startText$text$endText")
                                v.mReplyET.setSelection(edPosition + getEmojiList()[position].length)
                            }
                        })
                    }
        }

        /**
         * Animates the content panel in and then forces the keyboard open on the input field.
         */
        private fun showAllView() {
            v.mContentLL.setAnimation(
                    AnimationUtils.loadAnimation(
                            v.mActivity,
                            R.anim.player_in_anim
                    )
            )
            v.mContentLL.visibility = View.VISIBLE
            openKeyboard()
        }

        /**
         * The activity is closed only in onAnimationEnd, so the exit animation plays before
         * onBackPressed runs. Visibility is set to GONE right away.
         */
        private fun hideAllView() {
            v.mContentLL.setAnimation(
                    AnimationUtils.loadAnimation(
                            v.mActivity,
                            R.anim.player_out_anim
                    ).apply {
                        this.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {

                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                v.mActivity.onBackPressed()
                            }

                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                        })
                    }
            )
            v.mContentLL.visibility = View.GONE
        }

        /**
         * Dispatches on the clicked view itself. The same instance is registered on every widget
         * in initListener.
         */
        override fun onClick(view: View?) {
            when (view) {
                // Tapping outside the content area hides the keyboard, then plays the exit
                // animation that closes the screen.
                v.mEmptyV -> {
                    closeKeyboard()
                    hideAllView()
                }
                // Tapping the preview removes the attachment exactly like the delete icon: both
                // paths are cleared and the send state is recomputed, because an image alone can
                // enable sending.
                v.mPhotoIV -> {
                    v.mPhotoIV.visibility = View.GONE
                    v.mDeleteIV.visibility = View.GONE
                    photoPath = ""
                    gifPath = ""
                    setPostState()
                }
                v.mDeleteIV -> {
                    v.mPhotoIV.visibility = View.GONE
                    v.mDeleteIV.visibility = View.GONE
                    photoPath = ""
                    gifPath = ""
                    setPostState()
                }
                // Closes the keyboard and emoji panel before opening the picker, which is limited
                // to images and one item. The callback uses only the first selected entry.
                v.mChoosePhotoIV -> {
                    closeKeyboard()
                    v.mEmojiCL.visibility = View.GONE
                    chooseImageOrVideoToPhoto(
                            v.mActivity,
                            PictureMimeType.ofImage(),
                            1,
                            0,
                            0,
                            false,
                            null,
                            false,
                            false,
                            false,
                            false,
                            5F
                    ) {
                        // A GIF is kept at its real path, with no compressed or cropped variant,
                        // and photoPath is emptied. This keeps only one attachment slot filled.
                        if (it!![0].mimeType == "image/gif") {
                            gifPath = it[0].realPath
                            photoPath = ""
                            Glide.with(v.mActivity)
                                    .load(gifPath)
                                    .centerCrop()
                                    .error(R.mipmap.icon_default_img)
                                    .placeholder(R.mipmap.icon_default_img)
                                    .into(v.mPhotoIV)
                        } else {
                            // A compressed copy is preferred. Otherwise a non-empty cropped path
                            // is used, and the original real path is the last fallback.
                            photoPath = if (it[0].isCompressed) {
                                it[0].compressPath
                            } else {
                                var path = it[0].cutPath
                                if (path.isNullOrEmpty()) {
                                    it[0].realPath
                                } else {
                                    it[0].cutPath
                                }
                            }
                            gifPath = ""
                            Glide.with(v.mActivity)
                                    .load(photoPath)
                                    .centerCrop()
                                    .error(R.mipmap.icon_default_img)
                                    .placeholder(R.mipmap.icon_default_img)
                                    .into(v.mPhotoIV)
                        }
                        // The preview is shown before the size check, so a rejected image appears
                        // only briefly before the block below hides it again.
                        v.mPhotoIV.visibility = View.VISIBLE
                        v.mDeleteIV.visibility = View.VISIBLE
                        // Whichever slot was just filled becomes the path handed to
                        // isPhotoEligible. It is empty only if both slots are empty.
                        val path = when {
                            gifPath.isNotEmpty() -> {
                                gifPath
                            }
                            photoPath.isNotEmpty() -> {
                                photoPath
                            }
                            else -> {
                                ""
                            }
                        }
                        // An image that fails the size checks is detached again before the send
                        // button is re-evaluated.
                        if (!isPhotoEligible(path)) {
                            v.mPhotoIV.visibility = View.GONE
                            v.mDeleteIV.visibility = View.GONE
                            photoPath = ""
                            gifPath = ""
                        }
                        setPostState()
                    }
                }
                // The flag is toggled and the icon swapped between emoji and keyboard. Opening the
                // panel closes the keyboard first; leaving the panel reopens the keyboard, and
                // this branch does not change the panel's visibility.
                v.mEmojiIV -> {
                    if (isShowEmoji) {
                        isShowEmoji = false
                        v.mEmojiIV.setImageResource(R.mipmap.icon_emoji)
                        openKeyboard()
                    } else {
                        isShowEmoji = true
                        closeKeyboard()
                        v.mEmojiCL.visibility = View.VISIBLE
                        v.mEmojiIV.setImageResource(R.mipmap.icon_keyboard)
                    }
                }
                // Checked state and isSign are flipped by hand. Clicking a checked radio button
                // does not uncheck it by itself, so this is the only way the toggle can be turned
                // off.
                v.mSignRB -> {
                    if (isSign) {
                        v.mSignRB.isChecked = false
                        isSign = false
                    } else {
                        v.mSignRB.isChecked = true
                        isSign = true
                    }
                }
                // Sends a DEL down and up pair straight into the input field. The field's own key
                // handling then deletes as a backspace press would, and the TextWatcher fires
                // afterward.
                v.mEmojiDeleteIV -> {
                    val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    val event1 = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                    v.mReplyET.onKeyDown(KeyEvent.KEYCODE_DEL, event)
                    v.mReplyET.onKeyUp(KeyEvent.KEYCODE_DEL, event1)
                }
                // Any attachment is uploaded before posting: photoPath takes priority, then
                // gifPath, else a text-only post. When the target comment is null, the branch
                // shows a failure toast and leaves without sending.
                v.mSendTV -> {
                    closeKeyboard()
                    loadDialog.show(v.mActivity.supportFragmentManager, "Loading")
                    when (v.mCommentType) {
                        "WEIBO" -> {
                            mFacebookCommentListBean?.also {
                                if (photoPath.isNotEmpty()) {
                                    submitPhoto(it, v.mType, false, photoPath)
                                } else if (gifPath.isNotEmpty()) {
                                    submitPhoto(it, v.mType, true, gifPath)
                                } else {
                                    postWeiBoComment(it, v.mType, photoPath, gifPath)
                                }
                            } ?: kotlin.run {
                                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
                                v.mActivity.onBackPressed()
                            }
                        }
                        "FACEBOOK" -> {
                            mFacebookCommentListBean?.also {
                                if (photoPath.isNotEmpty()) {
                                    submitPhoto(it, v.mType, false, photoPath)
                                } else if (gifPath.isNotEmpty()) {
                                    submitPhoto(it, v.mType, true, gifPath)
                                } else {
                                    postComment(it, v.mType, photoPath, gifPath)
                                }
                            } ?: kotlin.run {
                                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
                                v.mActivity.onBackPressed()
                            }
                        }
                        "LINKEDIN" -> {
                            mFacebookCommentListBean?.also {
                                if (photoPath.isNotEmpty()) {
                                    submitPhoto(it, v.mType, false, photoPath)
                                } else if (gifPath.isNotEmpty()) {
                                    submitPhoto(it, v.mType, true, gifPath)
                                } else {
                                    postLinkedInComment(it, v.mType, photoPath, gifPath)
                                }
                            } ?: kotlin.run {
                                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
                                v.mActivity.onBackPressed()
                            }
                        }
                        "GOOGLE" -> {
                            // No null check here. postYoutubeComment substitutes an empty id when
                            // the YouTube comment is missing.
                            postYoutubeComment()
                        }
                        "MOMENT" -> {
                            // The request is sent only when the moment comment was read. Otherwise
                            // it falls back to the same failure toast and exit.
                            mMomentCommentContent?.also { postGroupMoment() }
                                    ?: kotlin.run {
                                        showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
                                        v.mActivity.onBackPressed()
                                    }
                        }
                    }
                }
                // Outside MOMENT, tapping the field shows the emoji panel and marks it shown. For
                // MOMENT the panel is set INVISIBLE, which keeps its reserved height without
                // drawing it.
                v.mReplyET -> {
                    if (v.mCommentType != "MOMENT") {
                        isShowEmoji = true
                        v.mEmojiIV.setImageResource(R.mipmap.icon_emoji)
                        v.mEmojiCL.visibility = View.VISIBLE
                    } else {
                        v.mEmojiCL.visibility = View.INVISIBLE
                    }
                }
            }
        }

        /**
         * Posts the trimmed text with the moment comment's id and type, using empty strings when
         * the comment is null. The first lambda handles the response, the second shows a failure
         * toast and dismisses the dialog, and the third dismisses the dialog.
         */
        private fun postGroupMoment() {
            val service = v.requestInstance.create(KrorainaService::class.java)
            sendRequest(
                    v.mActivity as RxAppCompatActivity, false, {
                // A response of any other type is ignored here, as in every request in this class.
                if (it !is GroupPostCommentEntity) {
                    return@sendRequest
                }
                // Both the succ flag and code 200 are required. On success a refresh event is
                // posted whose first field is "1" for type "moment" and "2" otherwise. The list
                // positions come from the intent and default to -1 when absent.
                if (it.succ && it.code == 200) {
                    EventBus.getDefault().post(
                            GroupCommentRefresh(
                                    if (mMomentCommentContent?.type == "moment") "1" else "2",
                                    v.mActivity.intent.getIntExtra("position", -1),
                                    v.mActivity.intent.getIntExtra("momentPosition", -1),
                                    it.data
                            )
                    )
                    showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_success))
                    v.mActivity.onBackPressed()
                } else {
                    showToast(v.mActivity, it.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
                loadDialog.dismiss()
            }, {
                loadDialog.dismiss()
            },
                    service.groupPostComment(
                            GroupPostCommentParameter(
                                    mMomentCommentContent?.id ?: "",
                                    mMomentCommentContent?.type ?: "",
                                    v.mReplyET.text.toString().trim()
                            )
                    )
            )
        }

        /**
         * Decodes the whole bitmap only to read its width and height, then recycles it in every
         * branch. File size is checked first against 5 * 1024 * 1024 = 5,242,880 bytes, then the
         * pixel product against 36152320. Example: a 4 MB photo of 4000 by 3000 gives 12,000,000
         * pixels and passes.
         */
        private fun isPhotoEligible(path: String): Boolean {
            val options = BitmapFactory.Options()
            val decodeFile = BitmapFactory.decodeFile(path, options)
            val file = File(path)
            Log.e("TAG", "isPhotoEligible" + "  path=" + path + "  photoPath=" + photoPath + "   gifPath=" + gifPath + "  options.outWidth=" + options.outWidth + "  options.outHeight=" + options.outHeight + "  file.path=" + file.path)
            // A failing check shows its own toast and returns false. The picker callback then
            // clears both attachment slots.
            return if (file.length() < 5 * 1024 * 1024) {
                // If decoding fails, both options sizes are set to -1. Their product is 1, so only
                // the file-size check can reject such a path.
                if (options.outWidth * options.outHeight < 36152320) {
                    decodeFile?.recycle()
                    true
                } else {
                    showToast(v.mActivity, "图片不能超过36152320像素")
                    decodeFile?.recycle()
                    false
                }
            } else {
                showToast(v.mActivity, "图片不能超过5m")
                decodeFile?.recycle()
                false
            }
        }

        /**
         * Send is enabled by type. WEIBO, FACEBOOK and LINKEDIN need any untrimmed text or an
         * attachment, so a single space counts. GOOGLE needs untrimmed text. MOMENT needs trimmed
         * text of 1 to 300 characters.
         */
        private fun setPostState() {
            when (v.mCommentType) {
                "WEIBO", "FACEBOOK", "LINKEDIN" ->
                    v.mSendTV.isEnabled =
                            !(v.mReplyET.text.toString().isEmpty() && photoPath.isEmpty() && gifPath.isEmpty())
                "GOOGLE" -> if (v.mReplyET.text.toString().isNotEmpty()) {
                    v.mSendTV.isEnabled = true
                } else {
                    v.mSendTV.isEnabled = false
                }
                "MOMENT" -> {
                    // MOMENT counts trimmed characters. Example: 301 characters switch the counter
                    // to the first color and disable send. Three spaces trim to 0 and also disable
                    // send, but keep the second color.
                    v.mSendTV.isEnabled = if (v.mReplyET.text.toString().trim().length > 300) {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.commentNumberView).setTextColor(
                                Color.parseColor("#ff4a4a")
                        )
                        false
                    } else {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.commentNumberView).setTextColor(
                                Color.parseColor("#999999")
                        )
                        v.mReplyET.text.toString().trim().isNotEmpty()
                    }
                    // The counter is rewritten on every edit as the trimmed length over 300, for
                    // example "12/300".
                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentNumberView).text =
                            "${v.mReplyET.text.toString().trim().length}/300"
                }
            }
        }

        /**
         * Hides the keyboard using the input field's window token. This works even when the field
         * is not focused.
         */
        fun closeKeyboard() {
            //隐藏软键盘
            imm.hideSoftInputFromWindow(v.mReplyET.windowToken, 0)
        }

        /**
         * Uses whichever view has focus. It does nothing when no view is focused or the input
         * method is not active, which avoids the `!!` on a null focus.
         */
        fun hideInput() {
            if (v.mActivity.currentFocus != null && imm.isActive) {
                imm.hideSoftInputFromWindow(v.mActivity.currentFocus!!.windowToken, 0)
            }
        }

        /**
         * Focusability is restored and focus requested before asking for the keyboard, because
         * showSoftInput acts on a view that has focus. SHOW_FORCED opens the keyboard even without
         * a user touch.
         */
        private fun openKeyboard() {
            v.mReplyET.isFocusable = true
            v.mReplyET.isFocusableInTouchMode = true
            v.mReplyET.requestFocus()
            imm.showSoftInput(v.mReplyET, InputMethodManager.SHOW_FORCED)
        }


        /**
         * 按软键盘高度设置表情面板的高度
         *
         * @param softKeyboardHeight 软键盘高度
         */
        fun setEmojiViewHeight(softKeyboardHeight: Int) {
            // Zero or negative heights leave the panel's size and visibility unchanged. For a
            // valid height, the panel is shown, or made INVISIBLE for MOMENT so that it only
            // reserves space.
            if (softKeyboardHeight > 0) {
                v.mEmojiCL.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, softKeyboardHeight)
                if (v.mCommentType != "MOMENT") {
                    v.mEmojiCL.visibility = View.VISIBLE
                } else {
                    v.mEmojiCL.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * A positive nav-bar height is used as is. Exactly 0 is replaced by 42 dp converted to
         * pixels, and a negative value collapses the spacer to 0.
         */
        fun setNavBarHeight() {
            val navHeight = getNavHeight(v.mActivity)
            if (navHeight > 0) v.mNavBarView.layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, navHeight)
            else if (navHeight == 0) v.mNavBarView.layoutParams =
                    LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            ScreenUtils.dip2px(v.mActivity, 42F)
                    )
            else v.mNavBarView.layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, 0)

        }

        /**
         * Posts a FACEBOOK reply. path or mGifPath holds an uploaded URL when called from
         * submitPhoto, or the empty strings passed in from the send click. The bean's id fills two
         * fields of PostCommentParameter.
         */
        private fun postComment(
                mFacebookCommentListBean: FacebookCommentListBean,
                type: String,
                path: String,
                mGifPath: String
        ) {
            val service = v.mActivity.requestInstance.create(KrorainaService::class.java)
            // Request headers are rebuilt for each call: the app token (empty if null), fixed
            // version and platform values, and the workspace id.
            val map: LinkedHashMap<String, String> = linkedMapOf()
            map["X-Authorization-With"] = KrorainaApplication.userInfoEntity.appToken ?: ""
            map["c-app-ver"] = "4.0.0"
            map["c-app-platform"] = "android"
            // A team id of the literal "false" is sent as an empty workspace header.
            map["loulan-workspace"] = if (v.mTeamId == "false") "" else v.mTeamId
            sendRequest(
                    v.mActivity as RxAppCompatActivity, false, {
                if (it !is EmptyEntity) {
                    return@sendRequest
                }
                // Success is judged by succ alone. The events depend on mState: 4 posts both
                // events, 10 posts only "updateCommentList", and any other value posts only the
                // state entry.
                if (it.succ) {
                    showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_success))
                    //收到回复评论判断Id,刷新分页，跳回列表页
                    if (v.mState == 4 || v.mState == 10)
                        EventBus.getDefault().post("updateCommentList")
                    if (v.mState != 10)
                        // The state entry targets the parent comment's id when the reply is to a
                        // nested comment, otherwise the comment's own id. It also carries the
                        // current sign checkbox and the "FACEBOOK" tag.
                        EventBus.getDefault().post(CommentStateEntry((if (mFacebookCommentListBean.parentComment != null) mFacebookCommentListBean.parentComment!!.id
                                else mFacebookCommentListBean.id), v.mSignRB.isChecked, 4, "FACEBOOK", "", 1))
                    v.mActivity.onBackPressed()
                } else {
                    showToast(v.mActivity, it.msg)
                }
            }, {
                // The error lambda only shows a toast. The dialog is dismissed by the third
                // lambda.
                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
            }, {
                loadDialog.dismiss()
            },
                    service.postComment(
                            PostCommentParameter(
                                    mFacebookCommentListBean.id, v.mReplyET.text.toString(),
                                    mFacebookCommentListBean.id, type,
                                    v.mSignRB.isChecked, false, path, mGifPath
                            ),
                            map
                    )
            )
        }

        /**
         * Same flow and events as postComment, but sent to the LinkedIn reply endpoint and with
         * the state entry tagged "LINKEDIN".
         */
        private fun postLinkedInComment(
                mFacebookCommentListBean: FacebookCommentListBean,
                type: String,
                path: String,
                mGifPath: String
        ) {
            val service = v.mActivity.requestInstance.create(KrorainaService::class.java)
            val map: LinkedHashMap<String, String> = linkedMapOf()
            map["X-Authorization-With"] = KrorainaApplication.userInfoEntity.appToken ?: ""
            map["c-app-ver"] = "4.0.0"
            map["c-app-platform"] = "android"
            map["loulan-workspace"] =  if (v.mTeamId == "false") "" else v.mTeamId
            sendRequest(
                    v.mActivity as RxAppCompatActivity, false, {
                if (it !is EmptyEntity) {
                    return@sendRequest
                }
                // Success check and the mState rules match postComment: 4 posts both events, 10
                // posts only the list refresh, and any other value posts only the state entry.
                if (it.succ) {
                    showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_success))
                    //收到回复评论判断Id,刷新分页，跳回列表页
                    if (v.mState == 4 || v.mState == 10)
                        EventBus.getDefault().post("updateCommentList")
                    if (v.mState != 10)
                        EventBus.getDefault().post(CommentStateEntry((if (mFacebookCommentListBean.parentComment != null) mFacebookCommentListBean.parentComment!!.id
                                else mFacebookCommentListBean.id), v.mSignRB.isChecked, 4, "LINKEDIN", "", 1))
                    v.mActivity.onBackPressed()
                } else {
                    showToast(v.mActivity, it.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
            }, {
                loadDialog.dismiss()
            },
                    service.replyLinkedInComment(
                            PostCommentParameter(
                                    mFacebookCommentListBean.id, v.mReplyET.text.toString(),
                                    mFacebookCommentListBean.id, type,
                                    v.mSignRB.isChecked, false, path, mGifPath
                            ),
                            map
                    )
            )
        }

        /**
         * Same flow as postComment, but sent to the Weibo reply endpoint and tagged "WEIBO".
         */
        private fun postWeiBoComment(
                mFacebookCommentListBean: FacebookCommentListBean,
                type: String,
                path: String,
                mGifPath: String
        ) {
            val service = v.mActivity.requestInstance.create(KrorainaService::class.java)
            val map: LinkedHashMap<String, String> = linkedMapOf()
            map["X-Authorization-With"] = KrorainaApplication.userInfoEntity.appToken ?: ""
            map["c-app-ver"] = "4.0.0"
            map["c-app-platform"] = "android"
            map["loulan-workspace"] =  if (v.mTeamId == "false") "" else v.mTeamId
            sendRequest(
                    v.mActivity as RxAppCompatActivity, false, {
                if (it !is EmptyEntity) {
                    return@sendRequest
                }
                // Unlike the FACEBOOK and LINKEDIN paths, success here is judged by code 200, not
                // by the succ flag.
                if (it.code == 200) {
                    //收到回复评论判断Id,刷新分页，跳回列表页
                    showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_success))
                    if (v.mState == 4 || v.mState == 10)
                        EventBus.getDefault().post("updateCommentList")
                    if (v.mState != 10)
                        EventBus.getDefault().post(CommentStateEntry((if (mFacebookCommentListBean.parentComment != null) mFacebookCommentListBean.parentComment!!.id
                                else mFacebookCommentListBean.id), v.mSignRB.isChecked, 4, "WEIBO", "", 1))
                    v.mActivity.onBackPressed()
                } else {
                    showToast(v.mActivity, it.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
            }, {
                loadDialog.dismiss()
            },
                    service.replyWeiBoComment(
                            PostCommentParameter(
                                    mFacebookCommentListBean.id, v.mReplyET.text.toString(),
                                    mFacebookCommentListBean.id, type,
                                    v.mSignRB.isChecked, false, path, mGifPath
                            ),
                            map
                    )
            )
        }

        /**
         * Uploads the attachment, then hands its returned URL to the poster for the current type.
         * isGif decides whether the URL fills the image slot or the GIF slot. Any rejection clears
         * both local paths and re-runs setPostState, so the user can send text only or pick
         * another image.
         */
        private fun submitPhoto(
                mFacebookCommentListBean: FacebookCommentListBean,
                type: String,
                isGif: Boolean,
                path: String
        ) {
            // Collects the verification messages for a rejected image. It starts empty on every
            // call.
            var examineErrorMessage = ""
            map.clear()
            val file = File(path)
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // The map key closes the part name and appends a filename attribute, so the multipart
            // header carries the URL-encoded file name along with the file body.
            map["file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")] = requestFile
            sendRequest(
                    v.mActivity as RxAppCompatActivity, false, {
                if (it !is UploadEntity) {
                    return@sendRequest
                }
                if (it.succ) {
                    // An empty success list is treated as a failure. The dialog is dismissed in
                    // the else branch below.
                    if (it.success!!.size > 0) {
                        // A non-empty errorInfo means the image was refused. The preview stays
                        // visible with a failed icon while both paths are cleared. The toast joins
                        // the entries with commas and drops the last one: entries "a" and "b" give
                        // the prefix text followed by "a,b".
                        if (!it.success!![0].errorInfo.isNullOrEmpty()) {
                            loadDialog.dismiss()
                            v.mPhotoIV.setImageResource(R.mipmap.icon_img_failed)
                            gifPath = ""
                            photoPath = ""
                            examineErrorMessage += v.mActivity.getString(R.string.comment_photo_verify_result)
                            if (it.success!![0].errorInfo != null) {
                                for (info in it.success!![0]?.errorInfo!!) {
                                    examineErrorMessage += "$info,"
                                }
                            }
                            showToast(
                                    v.mActivity,
                                    examineErrorMessage.substring(0, examineErrorMessage.length - 1)
                            )
                            setPostState()
                        } else if (!it.success!![0].runtimeErrorInfo.isNullOrEmpty()) {
                            loadDialog.dismiss()
                            v.mPhotoIV.setImageResource(R.mipmap.icon_default_img)
                            v.mPhotoIV.visibility = View.GONE
                            v.mDeleteIV.visibility = View.GONE
                            gifPath = ""
                            photoPath = ""
                            showToast(v.mActivity, it.success!![0].runtimeErrorInfo.toString())
                            setPostState()
                        } else {
                            // With no errors, the first entry's URL goes into the GIF argument
                            // when isGif is true, and into the image argument otherwise. That
                            // poster call then owns the dialog.
                            when (v.mCommentType) {
                                "FACEBOOK" -> {
                                    if (isGif) {
                                        postComment(mFacebookCommentListBean, type, "", it.success!![0].url!!)
                                    } else {
                                        postComment(mFacebookCommentListBean, type, it.success!![0].url!!, "")
                                    }
                                }
                                "WEIBO" -> {
                                    if (isGif) {
                                        postWeiBoComment(mFacebookCommentListBean, type, "", it.success!![0].url!!)
                                    } else {
                                        postWeiBoComment(mFacebookCommentListBean, type, it.success!![0].url!!, "")
                                    }
                                }
                                "LINKEDIN" -> {
                                    if (isGif) {
                                        postLinkedInComment(mFacebookCommentListBean, type, "", it.success!![0].url!!)
                                    } else {
                                        postLinkedInComment(mFacebookCommentListBean, type, it.success!![0].url!!, "")
                                    }
                                }
                            }
                        }
                    } else {
                        showToast(
                                v.mActivity,
                                v.mActivity.getString(R.string.comment_reply_failure)
                        )
                        loadDialog.dismiss()
                    }
                } else {
                    showToast(v.mActivity, it.msg)
                    loadDialog.dismiss()
                }
            },
                    {
                        // Upload errors are logged and printed, then a failure toast is shown and
                        // the dialog dismissed. The attachment is kept, so pressing send again
                        // retries the upload.
                        Log.e("TAG", "it.message=${it.message}  it.cause=${it.cause}")
                        it.printStackTrace()
                        showToast(
                                v.mActivity,
                                v.mActivity.getString(R.string.comment_reply_failure)
                        )
                        loadDialog.dismiss()
                    }, {

            }, v.mActivity.retrofit.create(KrorainaService::class.java).uploadMedia(
                    KrorainaApplication.userInfoEntity.id, map,
                    hashMapOf(
                            "X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken
                                    ?: ""),
                            "c-app-ver" to "4.0.0",
                            "c-app-platform" to "android",
                            "loulan-workspace" to if (v.mTeamId == "false") "" else v.mTeamId
                    )
            )
            )
        }

        /**
         * Posts a YouTube reply built from the comment id (empty if missing), isSign and the
         * untrimmed text, using the same header set as the other posts. On success it always posts
         * both the state entry, which includes mPostId, and "updateCommentList", whatever mState
         * is.
         */
        fun postYoutubeComment() {
            val service = v.requestInstance.create(KrorainaService::class.java)
            sendRequest(
                    v.mActivity as RxAppCompatActivity, false, {
                if (it !is EmptyEntity) {
                    return@sendRequest
                }
                if (it.succ) {
                    showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_success))
                    EventBus.getDefault().post(
                            CommentStateEntry(
                                    mYoutubeCommentContent?.id ?: "",
                                    v.mSignRB.isChecked,
                                    4,
                                    "GOOGLE",
                                    v.mPostId,
                                    1
                            )
                    )
                    EventBus.getDefault().post("updateCommentList")
                    v.mActivity.onBackPressed()
                } else {
                    showToast(v.mActivity, it.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.comment_reply_failure))
            }, {
                loadDialog.dismiss()
            },
                    service.replyYouTubeComment(
                            DealMessageParameter(
                                    mYoutubeCommentContent?.id ?: "",
                                    isSign, v.mReplyET.text.toString()
                            ),
                            hashMapOf(
                                    "X-Authorization-With" to KrorainaApplication.userInfoEntity.appToken
                                            .orEmpty(),
                                    "c-app-ver" to "4.0.0",
                                    "c-app-platform" to "android",
                                    "loulan-workspace" to if (v.mTeamId == "false") "" else v.mTeamId
                            )
                    )
            )
        }

    }
}
