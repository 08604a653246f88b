/*
 * Mutable holder for a userName; not a data class, so equality is by reference.
 */
package com.solrobex.api

class WsTokenParameter(
    var userName: String
)
