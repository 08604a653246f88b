/*
 * Confirm callback that CheckCodeResultHandler passes to its success dialog; invoking it runs
 * packageDialog.exchangePackage with the stored activity.
 */
package com.solrobex.exchange.dialog

import com.solrobex.exchange.type.PackageTypeActivity

class CheckCodeExchangeAction1(
    private val packageDialog: ExchangePackageDialog,
    private val activity: PackageTypeActivity
) : () -> Unit {
    override fun invoke() {
        packageDialog.exchangePackage(activity)
    }

}
