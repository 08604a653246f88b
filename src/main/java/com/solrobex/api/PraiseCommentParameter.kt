/*
 * Mutable request parameter carrying a comment local id, its type and an id.
 */
package com.solrobex.api

class PraiseCommentParameter(
        var commentLocalId: String,
        var type: String,
        var id: String): BaseParameter()
