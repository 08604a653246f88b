/*
 * Success callback that accepts any value and does nothing with it.
 */
package com.solrobex.index

object OauthVKGroupOnSuccess : (Any) -> Unit {
    override fun invoke(it: Any) {
    }
}
