package com.solrobex.index

object IndexActivityPresenterOauthVKGroup1 : (Any) -> Unit {
    override fun invoke(it: Any) {
    }
}
