/*
 * Behaves exactly like CheckCodeErrorHandler: the Throwable's type and message are ignored, and
 * the exchange-failure string is shown as a toast.
 */
package com.solrobex.exchange.dialog

import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.exchange.type.PackageTypeActivity

class CheckCodeErrorHandler5(private val activity: PackageTypeActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        activity.showToast(activity.getString(R.string.personal_center_exchange_failure))
    }
}
