/*
 * Accepts a Throwable, ignores it and returns without any effect.
 */
package com.solrobex.index.fragment.moment

//邀请入组接口异常处理Lambda
internal object MomentFragmentPresenterInviteGroupErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

    }
}
