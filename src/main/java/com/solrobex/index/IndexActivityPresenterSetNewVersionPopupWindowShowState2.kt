package com.solrobex.index

object IndexActivityPresenterSetNewVersionPopupWindowShowState2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
