/*
 * Singleton factory function; each call constructs and returns a new, empty, mutable ArrayList of
 * MessageInfo.
 */
package com.solrobex.index.fragment.index

import com.solrobex.api.MessageInfo

internal object MessageListFactory : () -> MutableList<MessageInfo> {
    override fun invoke(): MutableList<MessageInfo> = ArrayList()
}
