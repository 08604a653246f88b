/*
 * Carries a page number and page size as a BaseParameter, both required with no defaults.
 */
package com.solrobex.api

class LiveListParameter  constructor(
    var page: Int,
    var size: Int
) :BaseParameter() {
}
