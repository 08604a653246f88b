/*
 * Parameter holding three mutable strings: commentLocalId, type and id.
 */
package com.solrobex.api

class DeleteCommentParameter(var commentLocalId:String, var type:String, var id:String): BaseParameter()
