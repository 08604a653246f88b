package com.solrobex.index

object IndexActivityPresenterSetNewVersionPopupWindowShowState3 : () -> Unit {
    override fun invoke() {
    }
}
