/*
 * Handles a check-code result like CheckCodeResultHandler, but it branches on code rather than
 * succ and has no "tips" path. Code 200 opens a PlatformQuotaTipDialog whose confirm runs
 * packageDialog.exchangePackage, while any other code toasts msg.
 */
package com.solrobex.exchange.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog

class CheckCodeResultHandler4(
    private val activity: PackageTypeActivity,
    private val packageDialog: ExchangePackageDialog

) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // A result that is not an EmptyEntity gives the user no feedback.
        if (it is EmptyEntity) {

            // Only exactly 200 counts as success; for example, 201 or 500 both show msg as a
            // toast.
            if (it.code == 200) {
                PlatformQuotaTipDialog(activity, "增值套餐兑换",
                    0,
                    it.msg,
                    CheckCodeExchangeAction4(packageDialog, activity)
                ).apply {
                    setRightButtonText(activity.getString(R.string.personal_center_confirm_exchange))
                    setTopLayoutVisibility(View.VISIBLE)
                    show()
                }
            } else {
                // A message about the verification code refreshes the captcha image
                if (it.msg.contains("验证码")) {
                    packageDialog.dialog.findViewById<AppCompatImageView>(R.id.verificationIV)
                        .callOnClick()
                }
                activity.showToast(it.msg)
            }
        }
    }
}
