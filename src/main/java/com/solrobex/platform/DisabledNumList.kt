/*
 * Every call returns a new, empty mutable map from String keys to Int values.
 */
package com.solrobex.platform

internal object DisabledNumList : () -> MutableMap<String, Int> {
    override fun invoke(): MutableMap<String, Int> {
        return mutableMapOf()
    }
}
