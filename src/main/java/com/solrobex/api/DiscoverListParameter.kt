/*
 * Paging parameter holding a page number and a page size, both required with no defaults.
 */
package com.solrobex.api

class DiscoverListParameter (
    var page: Int,
    var size : Int
) : BaseParameter()
