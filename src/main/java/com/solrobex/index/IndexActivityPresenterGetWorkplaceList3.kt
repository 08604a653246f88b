package com.solrobex.index

object IndexActivityPresenterGetWorkplaceList3 : () -> Unit {
    override fun invoke() {
    }
}
