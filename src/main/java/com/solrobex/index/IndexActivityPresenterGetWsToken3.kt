package com.solrobex.index

object IndexActivityPresenterGetWsToken3 : () -> Unit {
    override fun invoke() {
    }
}
