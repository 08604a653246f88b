/*
 * Identifies a target by ID and type, extending BaseParameter.
 */
package com.solrobex.api

class GroupDoLikeParameter(
    var targetId: String,
    var targetType: String
) : BaseParameter()
