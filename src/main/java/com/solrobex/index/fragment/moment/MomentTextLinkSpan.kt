/*
 * Shows its HTML text in the presenter's hint dialog when tapped, and draws the span without an
 * underline.
 */
package com.solrobex.index.fragment.moment

import android.text.Html
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R

//点击后在提示弹窗中显示HTML文本的无下划线ClickableSpan
class MomentTextLinkSpan (private val presenter: MomentFragmentContract.MomentFragmentPresenter, private val text : String): ClickableSpan() {
    override fun onClick(widget: View) {
        presenter.hintDialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).setText(Html.fromHtml(text))
        // Without LinkMovementMethod, links inside the parsed HTML would display but not respond
        // to taps.
        presenter.hintDialog.dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).setMovementMethod(LinkMovementMethod.getInstance())
        presenter.hintDialog.show();
    }

    override fun updateDrawState(ds: TextPaint) {
        // The parent call applies the link colour and underline; only the underline is then turned
        // off.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
