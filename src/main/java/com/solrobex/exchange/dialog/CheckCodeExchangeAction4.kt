/*
 * Confirm callback that CheckCodeResultHandler4 passes to its code-200 dialog; invoking it runs
 * packageDialog.exchangePackage for the activity.
 */
package com.solrobex.exchange.dialog

import com.solrobex.exchange.type.PackageTypeActivity

class CheckCodeExchangeAction4(
    private val packageDialog: ExchangePackageDialog,
    private val activity: PackageTypeActivity

) : () -> Unit {
    override fun invoke() {
        packageDialog.exchangePackage(activity)
    }

}
