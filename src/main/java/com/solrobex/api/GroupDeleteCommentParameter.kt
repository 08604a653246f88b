/*
 * Holds a single comment ID as a BaseParameter subclass.
 */
package com.solrobex.api

class GroupDeleteCommentParameter(
    var targetId: String,//评论ID
) : BaseParameter()
