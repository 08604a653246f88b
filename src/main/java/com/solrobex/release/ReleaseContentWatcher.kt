/*
 * Asks the presenter to re-check the release page's send button after every edit; the before and
 * during callbacks do nothing, so only the finished text triggers it.
 */
package com.solrobex.release

import android.text.Editable
import android.text.TextWatcher

/**
 * 发布页文字变化时刷新字数与发送按钮
 */
class ReleaseContentWatcher(private val presenter: ReleaseActivityContract.ReleaseActivityPresenter) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        presenter.setSendViewIsEnabled()
    }
}
