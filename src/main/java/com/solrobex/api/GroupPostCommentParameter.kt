/*
 * Bundles three strings, the target id, the target type and the content, as one parameter object.
 */
package com.solrobex.api

class GroupPostCommentParameter(
    var targetId: String,
    var targetType: String,
    var content: String
) : BaseParameter()
