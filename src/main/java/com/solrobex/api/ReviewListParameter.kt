/*
 * Paged list query where page, limit and editorId are required, while id, teamId and before may be
 * omitted.
 */
package com.solrobex.api

class ReviewListParameter(
    var page: Int,
    var limit: Int,
    var editorId: String,
    var id: String = "",
    var teamId: String = "",
    var before: String = ""
) : BaseParameter()
