/*
 * Parameter holding only a mutable id string on top of BaseParameter.
 */
package com.solrobex.api

class DeleteCommentToPostDetailPostParameter(var id:String): BaseParameter()
