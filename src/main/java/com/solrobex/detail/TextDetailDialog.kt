/*
 * Builds a bottom-anchored, full-window dialog that shows either a read-only text field or a list
 * of failure reasons, chosen once at construction by isList. The init block inflates the layout,
 * places the panel, and wires tap-to-close, long-press copy and a drag-down-to-close gesture on
 * the panel. Callers fill the title, text or list through the setters, then call show() or hide().
 * The startY and moveY fields carry state between touch events of one gesture.
 */
package com.solrobex.detail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.R
import com.solrobex.api.ReasonInfoEntity
import com.solrobex.detail.adapter.TextDetailFailureReasonAdapter
import com.luck.picture.lib.tools.ScreenUtils

class TextDetailDialog(private val mActivity: AppCompatActivity, isList: Boolean = false) {
    private var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        @SuppressLint("InflateParams") val textDetailView =
            View.inflate(mActivity, R.layout.dialog_text_detail, null)
        dialog.setContentView(textDetailView)  //设置布局

        val win = dialog.window
        win?.setGravity(Gravity.BOTTOM)
        win?.setWindowAnimations(R.style.main_menu_animStyle) //添加动画

        win?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val params =
            LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The top margin pushes the panel down so only its lowest 310dp shows; for example, a
        // 2000px screen at density 3 gives 2000 - 930 = 1070px of margin.
        params.topMargin = ScreenUtils.getScreenHeight(mActivity) - ScreenUtils.dip2px(mActivity, 310f)
        dialog.findViewById<ConstraintLayout>(R.id.detailLL).layoutParams = params

        // Tapping either of these views closes the dialog.
        dialog.findViewById<AppCompatTextView>(R.id.defineView).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<LinearLayoutCompat>(R.id.contentLL).setOnClickListener { dialog.dismiss() }
        //输入框设置不可输入
        dialog.findViewById<AppCompatEditText>(R.id.contentET).keyListener = null
        // Exactly one content view is visible; the other is GONE, so it takes no space.
        if (isList){
            dialog.findViewById<RecyclerView>(R.id.publishFailureReasonRV).visibility=View.VISIBLE
            dialog.findViewById<AppCompatEditText>(R.id.contentET).visibility=View.GONE
        }else{
            dialog.findViewById<AppCompatEditText>(R.id.contentET).visibility=View.VISIBLE
            dialog.findViewById<RecyclerView>(R.id.publishFailureReasonRV).visibility=View.GONE
        }
        //长按复制输入框内容到剪贴板
        dialog.findViewById<AppCompatEditText>(R.id.contentET).setOnLongClickListener {
            val cmb =
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(
                ClipData.newPlainText(
                    null,
                    dialog.findViewById<AppCompatEditText>(R.id.contentET).text
                )
            )
            // Returning false leaves the long click unconsumed, so the field's own long-press
            // handling can still run after the copy.
            false
        }

        // An empty click listener makes the panel clickable, so it consumes taps on itself rather
        // than passing them on.
        dialog.findViewById<ConstraintLayout>(R.id.detailLL).setOnClickListener { }
        dialog.findViewById<ConstraintLayout>(R.id.detailLL)
            .setOnTouchListener { _: View?, event: MotionEvent ->
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> startY = event.y
                    MotionEvent.ACTION_MOVE -> {
                        // moveY is the distance since the last anchor; only downward moves scroll
                        // the panel. startY is reset each time, so a drag from 100 to 130 scrolls
                        // by -30 once, leaving scrollY at -30.
                        moveY = event.y - startY
                        if (moveY > 0) {
                            dialog.findViewById<ConstraintLayout>(R.id.detailLL)
                                .scrollBy(0, -moveY.toInt())
                            startY = event.y
                        }
                        // A positive scrollY would lift the panel above its resting place, so it
                        // is clamped back to 0.
                        if (dialog.findViewById<ConstraintLayout>(R.id.detailLL).scrollY > 0) {
                            dialog.findViewById<ConstraintLayout>(R.id.detailLL).scrollTo(0, 0)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val scrollY = dialog.findViewById<ConstraintLayout>(R.id.detailLL).scrollY
                        // The dialog closes only when the panel was dragged down past a fifth of
                        // its height and the last move was downward; with a height of 900, a
                        // scrollY of -200 passes the -180 threshold.
                        if (scrollY < -(dialog.findViewById<ConstraintLayout>(R.id.detailLL).height / 5)
                            && moveY > 0
                        ) {
                            dialog.dismiss()
                        }
                        dialog.findViewById<ConstraintLayout>(R.id.detailLL).scrollTo(0, 0)
                    }
                    else -> {}
                }
                // Returning false lets the click listener and the view's own touch handling still
                // run.
                false
            }
    }

    /**
     * These initializers run after the init block, but before any touch event arrives.
     */
    private var startY = 0f
    private var moveY = 0f

    fun setTitleText(title: String) {
        dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = title
    }

    fun setContentText(content: String) {
        dialog.findViewById<AppCompatEditText>(R.id.contentET).setText(content)
    }

    /**
     * data must be non-empty, because the title comes from data[0].
     */
    fun setFailureReason(data: List<ReasonInfoEntity>) {
        setTitleText(data[0].topTitle)
        val adapter=TextDetailFailureReasonAdapter(data.toMutableList())
        dialog.findViewById<RecyclerView>(R.id.publishFailureReasonRV).layoutManager=LinearLayoutManager(mActivity)
        dialog.findViewById<RecyclerView>(R.id.publishFailureReasonRV).adapter=adapter
    }

    fun show() {
        // The guard makes repeat calls do nothing while the dialog is visible.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * hide() keeps the dialog and its views, so a later show() redisplays the same content.
     */
    fun hide() {
        if (dialog.isShowing) {
            dialog.hide()
        }
    }
}
