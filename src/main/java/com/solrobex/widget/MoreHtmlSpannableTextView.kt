/*
 * Turns an HTML string, with an optional coloured prefix, into collapsible rich text for a
 * TextView. limitTextViewString parses the HTML and measures the plain text with a StaticLayout
 * through getLastCharIndexForLimitTextView to find where the first maxLine lines end. It then
 * builds a shortened copy with a trailing suffix and a full copy, and clickable spans swap the
 * TextView between them. URLImageGetter hands Html an empty URLDrawable at once, loads the image
 * through Glide, then sets its bounds and bitmap. Reassigning the text afterwards makes the view
 * lay out again. maxLineTextNum is written during measuring and read right after, so the measuring
 * call must come first.
 */
package com.solrobex.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solrobex.R
import com.yalantis.ucrop.util.ScreenUtils

class MoreHtmlSpannableTextView : AppCompatTextView {
    /**
     * Suffix appended to the collapsed text. The click span and the truncation offset both use
     * half its length, 6 / 2 = 3, so they cover its last three characters.
     */
    var mMoreViewText: String = "... 更多"
    var mMaxLine = 2
    /**
     * Character count of the last allowed line, written by getLastCharIndexForLimitTextView.
     * limitTextViewString reads it right after that call to choose how far to cut back.
     */
    var maxLineTextNum: Int = 0
    /**
     * When true, performClick consumes the click without running the view's listener. Each touch
     * event resets it to false before the normal touch handling runs.
     */
    var linkHit: Boolean? = null

    constructor(context: Context?) : super(context!!, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun performClick(): Boolean {
        return if (linkHit == true) true else super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        linkHit = false
        return super.onTouchEvent(event)
    }


    /**
     * Sets the view's text to the collapsed version. maxLine == -1 skips truncation and only
     * styles the prefix. isShowMore adds the clickable suffixes. isMoreClick == false leaves only
     * colouring of a trailing suffix. isShowRot adds a plain ellipsis when no suffix is shown.
     * leftColor must parse with Color.parseColor, or an IllegalArgumentException is thrown.
     */
    fun limitTextViewString(marginWidth: Float, leftText: String, textString: String,
                            textView: AppCompatTextView,
                            clickListener: View.OnClickListener?, maxLine: Int,
                            leftColor: String, isShowMore: Boolean,
                            isMoreClick: Boolean = true,
                            imgHeight: Float = 13f,
                            isShowRot: Boolean = false,
                            isLeftViewTextBold: Boolean = true,
    ) {

        textView.width
        // Layout width is the screen width minus the margin given in dp. For example, a 1080 px
        // screen with a 32 dp margin at density 3 gives 1080 − 96 = 984 px.
        val allWidth =
            ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, marginWidth)

          mMaxLine = maxLine

        // 把换行转成 <br/>
        val spanned: Spanned = Html.fromHtml(
            textString.replace("\n", "<br/>"),
            URLImageGetter(textView, imgHeight), null
        )

        // The prefix plus a space comes first, so prefix spans cover indices 0 until
        // leftText.length in both copies.
        val text = SpannableStringBuilder()

            if (leftText.isNotEmpty()) {
                text.append("$leftText ")
            }

            text.append(spanned)


        // LinkMovementMethod lets the ClickableSpans below receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val shortContentstring = SpannableStringBuilder()

        var longContent: SpannableStringBuilder
        var shortContent: SpannableStringBuilder = shortContentstring

        // 最大显示的行数为-1，则不显示收起，更多之类的
        if (maxLine == -1) {

            shortContentstring.append(text)

            // 对start的颜色进行的修改
            if (leftColor.isNotEmpty() && leftText.isNotEmpty()) {
                val colorSpan = ForegroundColorSpan(Color.parseColor(leftColor))
                val styleSpan = StyleSpan(Typeface.BOLD)

                shortContentstring.setSpan(
                    colorSpan, 0, leftText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                if (isLeftViewTextBold) {
                    shortContentstring.setSpan(
                        styleSpan,
                        0,
                        leftText.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }

        } else {

            // Measures text.toString(), so spans are not counted and each inline image counts as a
            // single character. The result is −1 when the text fits in maxLine lines. Otherwise it
            // is the index just past the last allowed line.
            val lastCharIndex = getLastCharIndexForLimitTextView(
                textView, text.toString(), allWidth, maxLine
            )

            //如果最后一个是回车符号或者有指定多少个换行，需要截取字符串减少一个字符换行符减少一个字符
            if (lastCharIndex > 0) {
                // If the measured lines end on a newline, the cut starts there instead of leaving
                // room for the suffix. It backs off 5 characters when the last line held at least
                // 20 characters, and 1 otherwise.
                if (text[lastCharIndex - 1] == '\n') {
                    if (maxLineTextNum >= 20) {
                        val shortContent = text.subSequence(
                            0,
                            lastCharIndex - 5
                        )
                        shortContentstring.append(shortContent)
                    } else {
                        val shortContent = text.subSequence(
                            0,
                            lastCharIndex -1
                        )
                        shortContentstring.append(shortContent)
                    }
                }else{
                    // Cuts back one character plus half the suffix length to make room for the
                    // suffix. For example, with lastCharIndex 40 it keeps 40 − 1 − 3 = 36
                    // characters, then appends the 6-character suffix, for a length of 42.
                    val shortContent = text.subSequence(
                        0,
                        lastCharIndex - 1 -mMoreViewText.length/2
                    )
                    shortContentstring.append(shortContent)
                }

                if (isShowMore) {
                    shortContentstring.append(mMoreViewText)
                }else{
                    if (isShowRot){
                        shortContentstring.append("... ")
                    }

                }

            } else {
                // The text fits, so the short copy is the whole text and no suffix is added.
                shortContentstring.append(text)
            }
            val longContentstring = SpannableStringBuilder()
            longContentstring.append(text)

            // The collapse suffix is added only when truncation happened and suffixes are shown.
            // Its three characters are the range of the span set on longContent.
            if (lastCharIndex > 0) {
                if (isShowMore) {
                    longContentstring.append(" 收起")
                }

            }


            // From here on, shortContent and shortContentstring are the same builder, so spans set
            // on either name end up in the displayed text.
            longContent = longContentstring

            // 处理start
            if (leftColor.isNotEmpty() && leftText.isNotEmpty()) {

                val colorSpan = ForegroundColorSpan(Color.parseColor(leftColor))
                val styleSpan = StyleSpan(Typeface.BOLD)
                longContent.setSpan(
                    colorSpan, 0, leftText.length, Spannable
                        .SPAN_INCLUSIVE_INCLUSIVE
                )
                shortContent.setSpan(
                    colorSpan, 0, leftText.length, Spannable
                        .SPAN_INCLUSIVE_INCLUSIVE
                )
                if (isLeftViewTextBold) {
                    longContent.setSpan(
                        styleSpan,
                        0,
                        leftText.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                if (isLeftViewTextBold) {
                    shortContent.setSpan(
                        styleSpan,
                        0,
                        leftText.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }

            if (textString.isNotEmpty()) {
                // Clickable spans are attached only when truncation happened. The one on the full
                // copy covers its last 3 characters and switches back to the short copy. The one
                // on the short copy covers its last mMoreViewText.length / 2 characters and
                // switches to the full copy.
                if (isShowMore && isMoreClick) {
                    if (lastCharIndex > 0) {
                    longContent.setSpan(
                        object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = Color.parseColor("#7D7AF7")
                                ds.isAntiAlias = true
                                ds.isUnderlineText = false
                            }

                            override fun onClick(widget: View) {

                                // Clearing the listener and restoring it 20 ms later keeps the tap
                                // that hit the span from also running clickListener.
                                textView.setText(shortContent)
                                textView.setOnClickListener(null)
                                Handler().postDelayed({
                                    if (clickListener != null) {
                                        textView.setOnClickListener(clickListener)
                                    }
                                }, 20)
                            }
                        }, longContent.length - 3,
                        longContent.length, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    shortContent.setSpan(
                        object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = Color.parseColor("#7D7AF7")
                                ds.isAntiAlias = true
                                ds.isUnderlineText = false
                            }

                            override fun onClick(widget: View) {
                                textView.setText(longContent)
                                textView.setOnClickListener(null)
                                Handler().postDelayed({
                                    if (clickListener != null) {
                                        textView.setOnClickListener(clickListener)
                                    }
                                }, 20)
                            }
                        }, shortContent.length - mMoreViewText.length / 2,
                        shortContent.length, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    }
                } else {

                    // 调整主题的颜色
                    if (shortContent.contains("更多") && shortContent.subSequence(
                            shortContent.length - 2,
                            shortContent.length
                        ).toString() == "更多"
                    ) {
                        val colorSpan = ForegroundColorSpan(
                            Color.parseColor("#7D7AF7")
                        )
                        shortContent.setSpan(
                            colorSpan, shortContent.length - 3,
                            shortContent.length, Spannable
                                .SPAN_INCLUSIVE_INCLUSIVE
                        )
                    } else {

                        if (shortContent.contains("更多 >")) {
                            val colorSpan = ForegroundColorSpan(
                                Color.parseColor("#7D7AF7")
                            )
                            shortContent.setSpan(
                                colorSpan, shortContent.length - 4,
                                shortContent.length, Spannable
                                    .SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }
                }
            }
        }
        // Set after the spans, so a non-null listener handles taps outside them. The collapsed
        // copy is what is shown first.
        if (clickListener != null) {
            textView.setOnClickListener(clickListener)
        }

        textView.text = shortContent
    }


    /**
     * Placeholder returned to Html before the image arrives. It draws nothing until mBitmap is
     * set, and it draws that bitmap unscaled from the top-left corner. The bounds set by
     * URLImageGetter decide how much space the image span reserves.
     */
    class URLDrawable : BitmapDrawable() {
        var mBitmap: Bitmap? = null
        override fun draw(canvas: Canvas) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap!!, 0f, 0f, paint)
            }
        }
    }


    /**
     * 获取字符串content在给定宽度的TextView里最后一个字符对应的index
     * 如果不超过设定的最大行数，则返回-1
     */
    fun getLastCharIndexForLimitTextView(
        textView: AppCompatTextView,
        content: String,
        width: Int,
        maxLine: Int
    ): Int {
        val paint = textView.paint
        val staticLayout: StaticLayout
        var index = 0
        val builder = StaticLayout.Builder.obtain(
            content, 0, content.length, paint,
            width
        )
        staticLayout = builder.build()
        val lineCount = staticLayout.lineCount

        // Content that fits is reported as −1, which callers treat as "no truncation".
        if (lineCount <= maxLine) return -1
        maxLineTextNum = staticLayout.getLineEnd(maxLine - 1) - staticLayout.getLineStart(maxLine - 1)
        for (i: Int in 0..maxLine - 1) {
            index += staticLayout.getLineEnd(i) - staticLayout.getLineStart(i)
        }
        return index
    }


    class URLImageGetter(var tv: TextView, val mImgHeight: Float) : Html.ImageGetter {

        /**
         * Running total of the scaled widths of loaded images, each plus 15 dp.
         */
        var allWidth: Int = 0

        /**
         * Returns the empty drawable synchronously and fills it in when Glide's preload finishes.
         * Returning false from both callbacks lets Glide finish its normal handling.
         */
        override fun getDrawable(source: String): Drawable {
            val urlDrawable = URLDrawable()
            Glide.with(tv.context).asBitmap().load(source).centerCrop()
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {


                        // On failure the bounds are a square of mImgHeight dp. The bitmap comes
                        // from one of two named mipmaps when source matches their resource-name
                        // string, and from the default image otherwise.
                        urlDrawable.setBounds(
                            0, 0,
                            ScreenUtils.dip2px(
                                tv.context,
                                mImgHeight
                            ), ScreenUtils.dip2px(tv.context, mImgHeight)
                        )

                        if (source == "R.mipmap.icon_emoji_baoshui") {

                            urlDrawable.mBitmap =
                                (tv.context.resources.getDrawable(
                                    R.mipmap
                                        .icon_emoji_baoshui, null
                                ) as BitmapDrawable).bitmap
                        } else {
                            if (source == "R.mipmap.icon_emoji_jiaoshui") {
                                urlDrawable.mBitmap =
                                    (tv.context.resources.getDrawable(
                                        R.mipmap
                                            .icon_emoji_jiaoshui, null
                                    ) as BitmapDrawable).bitmap
                            } else {
                                urlDrawable.mBitmap = (tv.context.resources
                                    .getDrawable(R.mipmap.icon_default_img, null) as BitmapDrawable)
                                    .bitmap
                            }

                        }

                        // Reassigning the same text makes the TextView lay out again and pick up
                        // the drawable's new bounds.
                        tv.text = tv.text

                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {

                        if (resource != null) {
                            // Scales both axes by the target height over the image height, so the
                            // result is exactly the target height and keeps its aspect ratio. For
                            // example, 13 dp at density 3 is 39 px, so a 100×50 image becomes
                            // 78×39.
                            val matrix = Matrix()
                            matrix.postScale(
                                ScreenUtils.dip2px(
                                    tv.context, mImgHeight
                                )
                                    .toFloat() / resource.height,
                                ScreenUtils.dip2px(tv.context, mImgHeight).toFloat() /
                                        resource.height
                            )

                            // The width matches the scaled bitmap, so the span reserves exactly
                            // the space the image occupies.
                            urlDrawable.setBounds(
                                0, 0,
                                (ScreenUtils
                                    .dip2px(tv.context, mImgHeight) *
                                        (resource
                                            .width
                                            .toFloat() / resource
                                            .height))
                                    .toInt(), ScreenUtils.dip2px(tv.context, mImgHeight)
                            )
                            urlDrawable.mBitmap = Bitmap.createBitmap(
                                resource, 0, 0, resource.width, resource.height,
                                matrix, true
                            )


                            tv.text = tv.text

                            allWidth += ((
                                    resource.width * (
                                            ScreenUtils.dip2px(
                                                tv.context, mImgHeight
                                            )
                                                .toFloat() / resource.height))
                                .toInt() +
                                    ScreenUtils.dip2px(
                                        tv.context, 15f
                                    ))


                        }

                        return false
                    }

                }).preload()

            return urlDrawable
        }
    }

}
