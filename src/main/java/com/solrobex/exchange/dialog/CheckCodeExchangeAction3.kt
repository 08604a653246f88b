/*
 * Confirm callback that CheckCodeResultHandler passes to its "tips" dialog; invoking it makes the
 * same exchangePackage call as CheckCodeExchangeAction1.
 */
package com.solrobex.exchange.dialog

import com.solrobex.exchange.type.PackageTypeActivity

class CheckCodeExchangeAction3(
    private val packageDialog: ExchangePackageDialog,
    private val activity: PackageTypeActivity
) : () -> Unit {
    override fun invoke() {
        packageDialog.exchangePackage(activity)
    }

}
