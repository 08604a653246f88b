/*
 * A full-screen reply screen that reads its comment parameters from the launching intent and hands
 * its widgets to a presenter. It also watches global layout passes of the window to track the soft
 * keyboard. The first visible-frame height is kept as a baseline. A smaller frame is taken as the
 * keyboard height and sent to the presenter to size the emoji panel. A return to the baseline
 * hides the emoji panel and swaps its icon. The listener is added in onCreate and removed in
 * onDestroy.
 */
package com.solrobex.message.comment.reply

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.GridView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.ui.BaseFullScreenActivity
import com.solrobex.R
import com.solrobex.constant.phoneBasicInfo
import com.solrobex.constant.workplaceId
import com.luck.picture.lib.immersive.LightStatusBarUtils
import retrofit2.Retrofit

class ReplyCommentActivity :
    BaseFullScreenActivity<ReplyCommentContract.ReplyCommentPresenter, ReplyCommentContract.ReplyCommentView>(),
    ReplyCommentContract.ReplyCommentView {

    override val mActivity: ReplyCommentActivity
        get() = this

    override val mNavBarView: View by lazy { findViewById(R.id.navBarView) }
    override val mEmptyV: View by lazy { findViewById(R.id.emptyV) }

    override val mContentLL: LinearLayoutCompat by lazy { findViewById(R.id.contentLL) }
    override val mReplyET: AppCompatEditText by lazy { findViewById(R.id.replyET) }
    override val mPhotoIV: AppCompatImageView by lazy { findViewById(R.id.photoIV) }
    override val mDeleteIV: AppCompatImageView by lazy { findViewById(R.id.deleteIV) }
    override val mChoosePhotoIV: AppCompatImageView by lazy { findViewById(R.id.choosePhotoIV) }
    override val mEmojiIV: AppCompatImageView by lazy { findViewById(R.id.emojiIV) }
    override val mSignRB: AppCompatRadioButton by lazy { findViewById(R.id.signRB) }
    override val mSendTV: AppCompatTextView by lazy { findViewById(R.id.sendTV) }
    override val mEmojiCL: ConstraintLayout by lazy { findViewById(R.id.emojiCL) }
    override val mEmojiGV: GridView by lazy { findViewById(R.id.emojiGV) }
    override val mEmojiDeleteIV: AppCompatImageView by lazy { findViewById(R.id.emojiDeleteIV) }

    /**
     * Missing extras fall back to an empty string, 0, "FACEBOOK" or the shared workplaceId, so
     * none of these values is ever null.
     */
    override val mType: String by lazy { intent.getStringExtra("commentType") ?: "" }
    override val mState: Int by lazy { intent.getIntExtra("state", 0) }
    override val mCommentType: String by lazy { intent.getStringExtra("commentPlatformType") ?: "FACEBOOK" }
    override val mPostId: String by lazy { intent.getStringExtra("postId") ?: "" }
    override val mTeamId: String by lazy { intent.getStringExtra("currPostTeamId") ?: workplaceId }

    override fun getPresenterInstance(): ReplyCommentContract.ReplyCommentPresenter {
        return ReplyCommentContract.ReplyCommentPresenter(this)
    }

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        // The theme is switched before super.onCreate so that it is in place before the window's
        // views are created; this happens only when the device string matches exactly.
        if (phoneBasicInfo == "HUAWEI VKY-AL00 9") {
            setTheme(android.R.style.Theme_Translucent)
        }
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_reply_comment)
        if (phoneBasicInfo == "HUAWEI VKY-AL00 9") {
            LightStatusBarUtils.setLightStatusBar(this, false)
        }
        // Registered after the layout is set, so every later layout pass, including the keyboard
        // opening or closing, reaches the listener.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener)
    }

    override fun onDestroy() {
        Log.e("TAG", "ReplyCommentActivity  onDestroy")
        // Removed before the presenter hides input, so later layout passes no longer call into
        // this activity once it is destroyed.
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
        mPresenter.hideInput()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Passing zero for both animations turns off the transition animation when this screen is
        // left.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        Log.e("TAG", "ReplyCommentActivity  onBackPressed")
        super.onBackPressed()
    }

    /**
     * Stays true until a height change is first seen, so the emoji-hiding branch cannot run before
     * the keyboard has appeared once.
     */
    var isFirst = true
    var mWindowHeight = 0 //获取当前窗口可视区域高度
    var mSoftKeyboardHeight = 0 //软件盘弹起后所占用的高度
    private val mGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val rect = Rect()
            //获取当前界面可视部分
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val h = rect.height()
            // The first callback only records the baseline height; nothing is compared yet.
            if (mWindowHeight == 0) {
                mWindowHeight = h
            } else if (mWindowHeight != h) {
                // For example, a baseline of 2000 and a visible height of 1200 give 800, which is
                // treated as the keyboard height.
                val height = mWindowHeight - h
                mPresenter.setEmojiViewHeight(height)
                isFirst = false
                // The flag is reset only when the height differs from the stored one, so repeated
                // passes at the same height leave it as it is.
                if (mSoftKeyboardHeight != height) {
                    mSoftKeyboardHeight = height
                    mPresenter.isShowEmoji = false
                }
            } else {
                // A frame back at the baseline means the keyboard is closed, so its stored height
                // is cleared.
                mSoftKeyboardHeight = 0
                // Setting the flag to true makes this block run once per keyboard close, until a
                // new height change sets the flag to false again.
                if (!mPresenter.isShowEmoji && !isFirst) {
                    mEmojiCL.visibility = View.GONE
                    mPresenter.isShowEmoji = true
                    mEmojiIV.setImageResource(R.mipmap.icon_keyboard) //切换为键盘图标
                }
            }
        }
    }
}
