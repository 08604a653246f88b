/*
 * Builds and shows a centered tip dialog from one layout, where an integer type decides how the
 * content string fills the body and what the cancel button does. The constructor inflates the
 * layout, wires the close, cancel and confirm clicks, then fills the body by type. show() sizes
 * the window from display metrics and, after layout, fits the scroll area to the text with a
 * height cap. Setters and matching Kotlin properties change title, button text, colours and
 * visibility later. Every lookup goes through the dialog, so it relies on the layout set in init.
 */
package com.solrobex.platform.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.index.IndexFragment

class PlatformQuotaTipDialog (
    private val mActivity: AppCompatActivity, title: String = "", type: Int, content: String,onResult: () -> Unit
) {
    /**
     * Filled by show() from the activity's display; the posted height check in show() reads it
     * again.
     */
    private val metric = DisplayMetrics()
    /**
     * Assigned first thing in init, so every member may use it after construction.
     */
    lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        // Type 4 stops the back key from cancelling, but the close icon and buttons still dismiss
        // it.
        if (type == 4) {
            dialog.setCancelable(false)
        }
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_platform_quota_tip, null))
        dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = title
        dialog.findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener{
            dialog.dismiss()
        }
        // Type 5 reports false to the push service and, if the foreground activity is
        // IndexActivity, casts its first fragment to IndexFragment to refresh the draft count.
        // Type 2 dismisses first and then backs out of the activity.
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener{
            if (type == 5) {
                IndexActivity.pushService.pushSuccess(false)
                if (KrorainaApplication.mInstance.curShowActivity is IndexActivity) {
                    ((KrorainaApplication.mInstance.curShowActivity as IndexActivity).fragments[0] as IndexFragment).mPresenter.setDraftNum()
                }
            }
            dialog.dismiss()
            if (type == 2) {
                mActivity.onBackPressed()
            }
        }
        // Dismisses before the callback, so onResult runs with this dialog already closed.
        dialog.findViewById<AppCompatTextView>(R.id.knowTV).setOnClickListener {
            dialog.dismiss()
            onResult.invoke()
        }
        updateViewLayoutAndroid(type, content)
    }


    /**
     * Maps type to body content; a type outside 0 to 5 leaves the layout's default text.
     */
    private fun updateViewLayoutAndroid(type: Int, content: String) {
        when(type) {
            0 -> {
                dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = content
            }

            1->{
                // Type 1 expects "a,b" and passes the second part before the first, so "3,10"
                // formats with "10" then "3". Parts after the second are ignored; with no comma
                // the body is left unchanged.
                if (content.contains(",")) {
                    val contentArray = content.split(",")
                    dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = String.format(mActivity.getString(R.string.platform_hint_01),contentArray[1],contentArray[0])
                }
            }

            // Type 2 swaps the plain body for the review block; "A%%%B" puts A in the first line
            // and B in the second, and text with no separator fills only the first line.
            2->{
                dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).visibility = View.GONE
                dialog.findViewById<LinearLayoutCompat>(R.id.reviewTipLL).visibility = View.VISIBLE
                if (content.contains("%%%")) {
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipFirstTV).text = content.split("%%%")[0]
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipSecondTV).text = content.split("%%%")[1]
                }else {
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipSecondTV).visibility = View.GONE
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipFirstTV).text = content
                }
            }

            // Same as type 2, plus the loaded icon is shown.
            3->{
                dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).visibility = View.GONE
                dialog.findViewById<LinearLayoutCompat>(R.id.reviewTipLL).visibility = View.VISIBLE
                dialog.findViewById<AppCompatImageView>(R.id.reviewTipLoadedIV).visibility = View.VISIBLE
                if (content.contains("%%%")) {
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipFirstTV).text = content.split("%%%")[0]
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipSecondTV).text = content.split("%%%")[1]
                }else {
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipSecondTV).visibility = View.GONE
                    dialog.findViewById<AppCompatTextView>(R.id.reviewTipFirstTV).text = content
                }
            }
            // Types 4 and 5 fill the body like type 0; they differ only in the init handling.
            4, 5 ->
                dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = content


        }

    }


    /**
     * Call after any setters; the size is set from the metrics of the moment of the call.
     */
    fun show(){
        mActivity.windowManager.defaultDisplay.getMetrics(metric)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        val width = metric.widthPixels
        // Width is 80% of the screen, e.g. 1080 px gives 864 px.
        window?.setLayout((width * 0.80).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val contentTV = dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV)
        // Posted so the text view has been laid out and its height is real.
        contentTV?.post {
            // The cap divides before multiplying, so a 2400 px screen gives 480 * 3 = 1440 px and
            // 2401 px also gives 1440.
            if (contentTV.height >= metric.heightPixels/5*3) {
                dialog.findViewById<NestedScrollView>(R.id.scrollView).layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, metric.heightPixels/5*3)
            }else {
                // Below the cap the scroll area matches the text height exactly, with no room left
                // over.
                dialog.findViewById<NestedScrollView>(R.id.scrollView).layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, contentTV.height)
            }
        }
    }

    fun dismiss(){
        dialog.dismiss()
    }



    /*******************************************修改基础样式********************************************/

    /**
     * 设置弹窗顶部是否可见
     */
    fun setTopLayoutVisibility(visibility: Int) {
        // The spacer is hidden whatever value is passed, so passing VISIBLE still removes it.
        dialog.findViewById<ConstraintLayout>(R.id.topCL).visibility = visibility
        dialog.findViewById<View>(R.id.spaceView).visibility = View.GONE
    }

    /**
     * 是否带左侧按钮
     */
    fun setLeftButtonVisibility(visibility: Int) {
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).visibility = visibility
        // Hiding either button removes the divider; none of these setters shows it again.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            dialog.findViewById<View>(R.id.line).visibility = View.GONE
        }
    }

    /**
     * 是否带右侧按钮
     */
    fun setRightButtonVisibility(visibility: Int) {
        dialog.findViewById<AppCompatTextView>(R.id.knowTV).visibility = visibility
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            dialog.findViewById<View>(R.id.line).visibility = View.GONE
        }
    }

    /**
     * 弹窗是否带关闭按钮
     */
    fun setCloseButtonVisibility(visibility: Int) {
        dialog.findViewById<AppCompatImageView>(R.id.closeIV).visibility = visibility
    }

    /**
     * 弹窗是否带title
     */
    fun setTitleViewVisibility(visibility: Int) {
        dialog.findViewById<AppCompatTextView>(R.id.titleTV).visibility = visibility
    }

    /***************************************修改弹窗按钮内容******************************************/
    /**
     * 左侧按钮文案
     */
    fun setLeftButtonText(name: String) {
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).text = name
    }

    /**
     * 右侧按钮文案
     */
    fun setRightButtonText(name: String) {
        dialog.findViewById<AppCompatTextView>(R.id.knowTV).text = name
    }

    /**
     * 重置Content文案
     */
    fun setContentText(name: String) {
        dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = name
    }

    /**
     * 修改左侧按钮的文字颜色
     */
    fun setLeftButtonTextColor(colorStr: String) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as a
        // bare name it does not know.
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setTextColor(Color.parseColor(colorStr))
    }

    /**
     * 修改右侧按钮的文字颜色
     */
    fun setRightButtonTextColor(colorStr: String) {
        dialog.findViewById<AppCompatTextView>(R.id.knowTV).setTextColor(Color.parseColor(colorStr))
    }


    /**
     * 修改标题文案
     */
    fun setTitleText(title: String) {
        dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = title
    }
    /**
     * 取消按钮
     */
    fun getCancelButton(): AppCompatTextView {
        return dialog.findViewById<AppCompatTextView>(R.id.cancelTV)
    }

    /**
     * Splits on "%%%" into plain, red and bold parts: "a%%%b%%%c" shows a, red b, bold c. The text
     * needs two separators, since the third part is read by index; with none the body is
     * unchanged.
     */
    fun setFacebookAuthorizeRemind(mContent: String) {
        if (mContent.contains("%%%")){
            val  mContentArray = mContent.split("%%%")
            val contentColorful = ForegroundColorSpan(Color.RED)//设置字体颜色
            val contentBole = StyleSpan(Typeface.BOLD)//粗体
            val builder = SpannableStringBuilder("")
            builder.append(mContentArray[0])//其他字
            val colorStr = SpannableString(mContentArray[1])//要染颜色的字
            val boleStr = SpannableString(mContentArray[2])//要加粗的字
            // Each span covers its whole part, from index 0 to that part's length.
            colorStr.setSpan(contentColorful, 0, mContentArray[1].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)//设置颜色
            boleStr.setSpan(contentBole, 0, mContentArray[2].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)//设置粗体
            builder.append(colorStr)
            builder.append(boleStr)
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = builder
        }
    }


    /***************************************属性写法（调用方以 x = v 设置）******************************************/
    var topLayoutVisibility: Int
        get() = dialog.findViewById<ConstraintLayout>(R.id.topCL).visibility
        /**
         * The default setter would compile to setTopLayoutVisibility(int), the same JVM signature
         * as the method above, so it is renamed; the same holds for the other setters here.
         */
        @JvmName("topLayoutVisibility") set(value) = setTopLayoutVisibility(value)

    var leftButtonText: String
        get() = dialog.findViewById<AppCompatTextView>(R.id.cancelTV).text.toString()
        @JvmName("leftButtonText") set(value) = setLeftButtonText(value)

    var rightButtonText: String
        get() = dialog.findViewById<AppCompatTextView>(R.id.knowTV).text.toString()
        @JvmName("rightButtonText") set(value) = setRightButtonText(value)

    /**
     * Kept in a backing field because the view cannot give back the colour string; reads return ""
     * until a value is set.
     */
    var leftButtonTextColor: String = ""
        @JvmName("leftButtonTextColor") set(value) {
            field = value
            setLeftButtonTextColor(value)
        }

    var rightButtonTextColor: String = ""
        @JvmName("rightButtonTextColor") set(value) {
            field = value
            setRightButtonTextColor(value)
        }

    val cancelButton: AppCompatTextView
        /**
         * Renamed so it does not clash with getCancelButton() on the JVM.
         */
        @JvmName("cancelButton") get() = getCancelButton()

    var titleViewVisibility: Int
        get() = dialog.findViewById<AppCompatTextView>(R.id.titleTV).visibility
        @JvmName("titleViewVisibility") set(value) = setTitleViewVisibility(value)

    var titleText: String
        get() = dialog.findViewById<AppCompatTextView>(R.id.titleTV).text.toString()
        @JvmName("titleText") set(value) = setTitleText(value)

    var contentText: String
        get() = dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString()
        @JvmName("contentText") set(value) = setContentText(value)

    /**
     * The property dialog already has a JVM getter named getDialog, so this method is exposed as
     * dialogOf.
     */
    @JvmName("dialogOf")
    fun getDialog(): Dialog = dialog
}
