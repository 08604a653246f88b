/*
 * Mutable BaseParameter holding group id, title, sort, page and size fields.
 */
package com.solrobex.api

class MomentListParameter(
    var groupId: String,
    var title: String,
    var sort: String,
    var page: Int,
    var size: Int
    ) : BaseParameter()
