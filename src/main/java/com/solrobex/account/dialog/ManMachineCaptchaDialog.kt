/*
 * Shows a modal slide-puzzle captcha dialog and calls onResult once the puzzle reports success.
 * The constructor inflates the layout, sizes the window and wires the listeners: moving the seek
 * bar shifts the puzzle piece, and releasing the thumb asks the puzzle view to check the piece's
 * position. The puzzle callback then either closes the dialog and runs onResult, or resets the bar
 * so the user can try again; the refresh icon resets both the bar and the puzzle.
 * isFirstBeginSlide is shared between the seek bar callbacks to track whether the current drag has
 * started.
 */
package com.solrobex.account.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.widget.captcha.ImageAuthenticationView
import com.solrobex.widget.captcha.SlideImageView
import com.solrobex.widget.captcha.TextSeekbar

class ManMachineCaptchaDialog(mActivity: AppCompatActivity, onResult: () -> Unit) {

    /**
     * True until the first progress change of a drag; onStopTrackingTouch sets it back to true so
     * the next drag starts fresh.
     */
    private var isFirstBeginSlide = true

    private var timeStart: Long = 0
    private var timeUsed = 0f

    /**
     * Duration in milliseconds of the flash translate animation.
     */
    private val flashTime = 800  //flash动画时长
    private lateinit var dialog: Dialog


    init {
        isFirstBeginSlide = true
        // The dialog is created before initListener runs, because every listener looks up its
        // views through it.
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        @SuppressLint("InflateParams") val view =
            View.inflate(mActivity, R.layout.dialog_man_machine_captcha, null)
        dialog.setContentView(view)
        @Suppress("DEPRECATION")
        val dm = DisplayMetrics().also { mActivity.windowManager.defaultDisplay.getMetrics(it) }
        dialog.window?.run {
            setGravity(Gravity.CENTER)
            // The window spans 80 percent of the display width, truncated to whole pixels; for
            // example, a 1080-pixel-wide display gives 864. The height follows the content.
            setLayout((dm.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }
        initListener(mActivity, onResult)
    }

    private fun initListener(mActivity: AppCompatActivity, onResult: () -> Unit) {
        //拖动条监听器
        dialog.findViewById<TextSeekbar>(R.id.textSeekbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The offset is progress times the per-step distance the puzzle view derives
                    // from seekBar.max. For example, progress 40 with a step of 2.5 moves the
                    // piece 100 units, and progress 0 puts it back at its start.
                    dialog.findViewById<ImageAuthenticationView>(R.id.verifyIV)
                        .setUnitMoveDistance(
                            progress * dialog.findViewById<ImageAuthenticationView>(
                                R.id.verifyIV
                            ).getAverageDistance(seekBar.max)
                        )

                    // Only the first progress change of a drag switches the bar text to its light
                    // colour, so later changes in the same drag skip the call.
                    if (isFirstBeginSlide) {
                        isFirstBeginSlide = false
                        dialog.findViewById<TextSeekbar>(R.id.textSeekbar)
                            .isTextPaintColorLight(true)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // The check runs only when the thumb is released, and its outcome arrives
                    // through the puzzle listener registered below.
                    dialog.findViewById<ImageAuthenticationView>(R.id.verifyIV).testPuzzle()
                    //txt变黑色
                    dialog.findViewById<TextSeekbar>(R.id.textSeekbar)
                        .isTextPaintColorLight(false)
                    // Rearms the flag so the next drag lightens the text again.
                    isFirstBeginSlide = true
                }
            })

        //拼图监听器
        dialog.findViewById<ImageAuthenticationView>(R.id.verifyIV)
            .setPuzzleListener(object : ImageAuthenticationView.onPuzzleListener {
                // Closes the dialog before handing control to the caller's onResult.
                override fun onSuccess() {
                    dialog.dismiss()
                    onResult()
                }

                override fun onFail() {
                    mActivity.showToast("验证失败")
                    // Resetting the bar to 0 lets the user drag again from the start after a
                    // failed check.
                    dialog.findViewById<TextSeekbar>(R.id.textSeekbar).setProgress(0)
                }
            })


        //刷新拼图监听
        dialog.findViewById<AppCompatImageView>(R.id.refreshIV).setOnClickListener {
            // The bar is reset before the puzzle is refreshed, so the thumb and the new puzzle
            // both start from zero.
            dialog.findViewById<TextSeekbar>(R.id.textSeekbar).setProgress(0)
            //刷新拼图
            dialog.findViewById<ImageAuthenticationView>(R.id.verifyIV).reSet()
        }
    }

    //修改提示文案
    private fun updateText(mActivity: AppCompatActivity, s: String) {
        dialog.findViewById<AppCompatTextView>(R.id.showResultTV).visibility = View.VISIBLE
        mActivity.runOnUiThread {
            dialog.findViewById<AppCompatTextView>(R.id.showResultTV).text = s
        }
    }

    //reInit
    private fun reInit() {
        dialog.findViewById<SlideImageView>(R.id.slideImageView).setReDraw()
        dialog.findViewById<AppCompatSeekBar>(R.id.seekBar).progress = 0
        dialog.findViewById<AppCompatTextView>(R.id.showResultTV).text = ""
        dialog.findViewById<View>(R.id.flashView).visibility = View.INVISIBLE
    }

    //flash 光动画
    private fun flashShowAnime() {
        val fanime = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f
        )
        fanime.duration = flashTime.toLong()
        dialog.findViewById<View>(R.id.flashView).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.flashView).animation = fanime
        fanime.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                dialog.findViewById<View>(R.id.flashView).visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    /**
     * Displays the dialog built in the constructor; the cancel view or a successful check
     * dismisses it.
     */
    fun show() {
        dialog.show()
    }
}
