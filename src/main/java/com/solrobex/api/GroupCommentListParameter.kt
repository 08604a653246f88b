/*
 * Paging, sort order and target fields for listing comments, extending BaseParameter.
 */
package com.solrobex.api

class GroupCommentListParameter(
    var sort: String,
    var page: Int,
    var size: Int,
    var targetId: String,
    var targetType: String
) : BaseParameter()
