/*
 * Bundles a comment's local id, a type, an id, and the is_hidden Boolean flag.
 */
package com.solrobex.api

class HideOrVisibleCommentParameter(
    var commentLocalId: String,
    var type: String,
    var is_hidden: Boolean,
    var id: String
) : BaseParameter()
