/*
 * Error callback for a code-fetch request: any Throwable, whatever its cause, shows the
 * personal_center_get_verify_code_failure_please_refresh string as a toast.
 */
package com.solrobex.exchange.dialog

import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.exchange.type.PackageTypeActivity

class GetCodeErrorHandler(private val activity: PackageTypeActivity) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        activity.showToast(activity.getString(R.string.personal_center_get_verify_code_failure_please_refresh))
    }
}
