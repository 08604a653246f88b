/*
 * Accepts no arguments and does nothing when invoked.
 */
package com.solrobex.index.fragment.moment

//邀请入组的空回调Lambda
internal object MomentFragmentPresenterInviteGroupCompleteAction : () -> Unit {
    override fun invoke() {

    }
}
