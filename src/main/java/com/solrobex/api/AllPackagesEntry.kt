/*
 * Serializable response with status fields and an AllPackagesInfo list that defaults to empty.
 */
package com.solrobex.api

import java.io.Serializable

data class AllPackagesEntry(
    var msg: String,
    var code: Int,
    var succ: Boolean,
    var oper: String,
    var data: ArrayList<AllPackagesInfo> = arrayListOf()
) :
        Serializable
