/*
 * Success callback that acts only on a WsTokenEntity whose succ is true, and there it just reads
 * code; any other value falls through the when.
 */
package com.solrobex.index

import com.solrobex.api.WsTokenEntity

object GetWsTokenOnSuccess : (Any) -> Unit {
    override fun invoke(it: Any) {
        when (it) {
            is WsTokenEntity -> {
                if (it.succ) {
                    it.code
                }
            }
        }
    }
}
