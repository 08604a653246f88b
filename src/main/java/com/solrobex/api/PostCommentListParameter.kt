/*
 * Paged comment-list request parameters, held as strings and defaulting to page 1 and size 15.
 */
package com.solrobex.api

class PostCommentListParameter (
   var page: String = "1",
   var size: String = "15",
   var id: String = "",


): BaseParameter()
