package com.solrobex.platform

/**
 * Every call returns a new, empty ArrayList of String values for the caller to fill.
 */
internal object ReauthorizeList : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        return ArrayList()
    }
}
