/*
 * Every call returns a new, empty ArrayList of String values.
 */
package com.solrobex.platform

internal object FrozenList : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        return ArrayList()
    }
}
