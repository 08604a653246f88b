package com.solrobex.index

object IndexActivityPresenterIsAcceptTeamInvite2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
