/*
 * Shortens text to a given number of lines and can add a clickable "更多" label that shows the full
 * text with a "收起" label, which switches it back. limitTextViewString first adds an optional bold,
 * coloured prefix. It then asks getLastCharIndexForLimitTextView where the line limit falls. It
 * either shows everything or builds one collapsed and one expanded SpannableString. The two click
 * spans refer to each other's strings, so each tap replaces the view's text with the other
 * version.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class MoreSpannableTextView : AppCompatTextView {
    /**
     * Records the maxLine last passed to limitTextViewString; nothing in this class reads it back.
     */
    var mMaxLine: Int = 2

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    /**
     * 文本判断超过maxLine行的显示
     */
    fun limitTextViewString(
        leftText: String,
        textString: String,
        maxFirstShowCharCount: Int,
        textView: AppCompatTextView,
        clickListener: View.OnClickListener?,
        maxLine: Int,
        leftColor: String,
        isShowMore: Boolean,
        isMoreClick: Boolean = true
    ) {

        var textString = textString
        if (leftText.isNotEmpty()) {
            // The prefix and body are joined with one space, so the prefix spans cover only
            // indices 0 until leftText.length, never the space.
            textString = StringBuilder().append(leftText).append(" ").append(textString).toString()
        }

        mMaxLine = maxLine

        // A view that has not been measured reports width 0, so 1000 px is assumed; otherwise the
        // layout width is the view width minus total left and right padding.
        val lastCharIndexForLimitTextView = getLastCharIndexForLimitTextView(
            textView,
            textString,
            width = if (textView.width == 0) 1000 else textView.width - textView.totalPaddingLeft - textView.totalPaddingRight,
            maxLine = maxLine
        )


        // A negative index means the text fits within maxLine lines, so it is shown whole, with
        // only the prefix styled and no label or movement method.
        if (lastCharIndexForLimitTextView < 0) {
            //字数少，还没到maxLine行
            val spannable = SpannableString(textString)
            if (leftColor.isNotEmpty()) {
                // Color.parseColor throws IllegalArgumentException if leftColor is not a valid
                // colour string.
                val mFGEmailColorSpan = ForegroundColorSpan(Color.parseColor(leftColor))
                val mStyleSpan = StyleSpan(Typeface.BOLD)
                if (leftText.isNotEmpty()) {
                    spannable.setSpan(
                        mFGEmailColorSpan,
                        0,
                        leftText.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    spannable.setSpan(
                        mStyleSpan,
                        0,
                        leftText.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }

            }

            textView.text = spannable
            return
        }

        //设置显示省略号带有监听
        textView.movementMethod = LinkMovementMethod.getInstance()
        val omit = "... 更多"

        var originStr: String

        // When the cut lands on a newline the text is cut there; otherwise two more characters are
        // dropped to make room for the label, e.g. index 56 gives substring(0, 54).
        if (textString[lastCharIndexForLimitTextView] == '\n') {
            //自动换行时无需换3行
            originStr = textString.substring(0, lastCharIndexForLimitTextView)

        } else {
            //需要换行
            originStr = textString.substring(0, lastCharIndexForLimitTextView - 2)//计算点点占位

        }
        // Length of the kept text before the label; the collapsed click span starts three
        // characters after it.
        val hideText = originStr.length

        if (isShowMore) {
            // The label is six characters (three dots, a space and two more), so with hideText 54,
            // originStr becomes 60 long.
            originStr += omit
        }


        //show cellection text
        val expandedStr = if (isShowMore) {
            val showString = "$originStr 收起"
            // Keeps only the appended " 收起", so expandedStr is the full text followed by that
            // three-character label.
            textString + showString.substring(originStr.length, showString.length)
        } else {
            textString
        }

        val finallyStr = SpannableString(originStr)
        val expandedFinallyStr = SpannableString(expandedStr)


        if (leftColor.isNotEmpty()) {
            val mFGEmailColorSpan = ForegroundColorSpan(Color.parseColor(leftColor))
            val mStyleSpan = StyleSpan(Typeface.BOLD)

            if (leftText.isNotEmpty()) {
                finallyStr.setSpan(
                    mFGEmailColorSpan,
                    0,
                    leftText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                expandedFinallyStr.setSpan(
                    mFGEmailColorSpan,
                    0,
                    leftText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                finallyStr.setSpan(
                    mStyleSpan,
                    0,
                    leftText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                expandedFinallyStr.setSpan(
                    mStyleSpan,
                    0,
                    leftText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

        }

        if (isShowMore && isMoreClick) {
            //显示更多可以点击
            expandedFinallyStr.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#7D7AF7")
                    ds.isAntiAlias = true
                    ds.isUnderlineText = false//去掉底线

                }

                override fun onClick(widget: View) {
                    textView.text = finallyStr
                    // The view's listener is removed and reattached 20 ms later, so clickListener
                    // does not run for taps in that window, including the tap the span handled.
                    textView.setOnClickListener(null)
                    Handler().postDelayed({
                        clickListener?.apply {
                            textView.setOnClickListener(clickListener)
                        }
                    }, 20)


                }

            }, textString.length, expandedStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            // Spans from hideText + 3 to the end, which is the space and "更多" after the dots (57
            // to 60 in the example above); tapping it shows the expanded text.
            finallyStr.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#7D7AF7")
                    ds.isAntiAlias = true
                    ds.isUnderlineText = false//去掉底线
                }

                override fun onClick(widget: View) {
                    textView.text = expandedFinallyStr
                    textView.setOnClickListener(null)
                    Handler().postDelayed({
                        clickListener?.apply {
                            textView.setOnClickListener(clickListener)
                        }
                    }, 20)
                }

            }, hideText + 3, originStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // Without a clickable label, the last two characters of originStr are only recoloured;
            // when isShowMore is true, these are the "更多" characters.
            finallyStr.setSpan(
                ForegroundColorSpan(Color.parseColor("#7D7AF7")),
                originStr.length - 2,
                originStr.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        //设置省略文本点击事件
        clickListener?.apply {
            // This listener is set on the whole view, so taps outside the spans also reach
            // clickListener.
            textView.setOnClickListener(clickListener)
        }
        textView.text = finallyStr
    }

    /**
     * 获取textView显示限定行数的最后一个字符的下标
     *
     * @param content
     * @param width
     * @param maxLine
     * @return 如果内容小于行数 返回-1
     */
    fun getLastCharIndexForLimitTextView(
        textView: AppCompatTextView,
        content: String,
        width: Int,
        maxLine: Int
    ): Int {
        // 加上"更多"的字样
        val all = content + " 更多"
        // Measures with the view's own paint so the line breaks match its font and size; the
        // content is laid out without any label.
        val textPaint = textView.paint
        // 不用考虑\n的情况
        val staticLayout = StaticLayout.Builder.obtain(
            content,
            0,
            content.length,
            textPaint,
            width
        ).build()
        if (staticLayout.lineCount > maxLine) {
            // getLineStart(maxLine) is the first index of the line after the allowed ones, so
            // subtracting one gives the last allowed character; e.g. maxLine 2 with a third line
            // starting at 57 gives 56.
            return staticLayout.getLineStart(maxLine) - 1
        }
        return -1
    }
}
