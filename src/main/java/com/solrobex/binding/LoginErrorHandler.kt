/*
 * An error callback for account binding that prints the throwable's stack trace, then shows the
 * bind-account error message as a toast on the given activity.
 */
package com.solrobex.binding

import cn.tortaren.www.frame.util.showToast
import com.solrobex.R

internal class LoginErrorHandler(private val activity: HaveAccountBindingActivity) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        it.printStackTrace()
        showToast(activity, activity.getString(R.string.bind_account_error))
    }
}
