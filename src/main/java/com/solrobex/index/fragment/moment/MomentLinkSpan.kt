/*
 * A clickable text span. When tapped, it puts its HTML text into the presenter's hint dialog and
 * shows the dialog. It is drawn without the default underline.
 */
package com.solrobex.index.fragment.moment

import android.text.Html
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R

class MomentLinkSpan(private val presenter: MomentActivityContract.MomentActivityPresenter, private val text: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        presenter.getHintDialog().dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text = Html.fromHtml(text)
        // LinkMovementMethod makes links inside the rendered HTML respond to taps; without it they
        // would show but do nothing.
        presenter.getHintDialog().dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).movementMethod = LinkMovementMethod.getInstance()
        presenter.getHintDialog().show()
    }
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The superclass sets link colour and underline first, so clearing only the underline
        // afterwards keeps the link colour.
        ds.isUnderlineText = false
    }
}
