/*
 * Extends BaseParameter with one flag, isRemoveMessage, false when omitted; equality is by
 * reference.
 */
package com.solrobex.api

class CommentListRegisterParameter(var isRemoveMessage: Boolean = false) :
    BaseParameter()
