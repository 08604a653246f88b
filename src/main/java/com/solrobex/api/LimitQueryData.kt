/*
 * Holds skip and limit counts for an offset-based paged query.
 */
package com.solrobex.api

class LimitQueryData(
        var skip:Int,
        var limit:Int
)
