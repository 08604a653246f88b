/*
 * Turns a check-code result into UI. A successful EmptyEntity, or a failed one whose oper is
 * "tips", opens a PlatformQuotaTipDialog that shows msg, has its top layout visible and
 * confirm-exchange button text, and runs packageDialog.exchangePackage on confirm. Any other
 * failure shows msg as a toast, first refreshing the captcha image when msg mentions the
 * verification code.
 */
package com.solrobex.exchange.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog

class CheckCodeResultHandler(
    private val activity: PackageTypeActivity,
    private val packageDialog: ExchangePackageDialog
) : (Any) -> Unit {
    override fun invoke(it: Any) {

        // Results that are not EmptyEntity are dropped without any dialog or toast.
        if (it is EmptyEntity) {
            val empty = it
            if (empty.succ) {
                PlatformQuotaTipDialog(
                    activity,
                    "主套餐兑换",
                    0,
                    empty.msg,
                    CheckCodeExchangeAction1(packageDialog, activity)
                )
                    .apply {
                        setTopLayoutVisibility(View.VISIBLE)
                        setRightButtonText(activity.getString(R.string.personal_center_confirm_exchange))
                        show()
                    }
            } else {
                // Only the exact string "tips" still offers the exchange after a failure; any
                // other oper value takes the toast path.
                if (empty.oper == "tips") {
                    PlatformQuotaTipDialog(
                        activity,
                        "主套餐兑换",
                        0,
                        empty.msg,
                        CheckCodeExchangeAction3(packageDialog, activity)
                    )
                        .apply {
                            setRightButtonText(
                                activity.getString(R.string.personal_center_confirm_exchange)
                            )
                            setTopLayoutVisibility(View.VISIBLE)
                            show()
                        }
                } else {
                    // A message about the verification code refreshes the captcha image
                    if (empty.msg.contains("验证码")) {
                        // callOnClick runs whatever click listener the image view has, which is
                        // how the refresh happens; with no listener attached it does nothing.
                        packageDialog.dialog.findViewById<AppCompatImageView>(R.id.verificationIV)
                            .callOnClick()
                    }
                    activity.showToast(empty.msg)
                }
            }
        }
    }
}
