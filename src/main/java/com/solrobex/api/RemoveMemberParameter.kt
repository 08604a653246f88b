/*
 * Parameter carrying a mutable list of string ids; nothing here stops the list from being empty.
 */
package com.solrobex.api

class RemoveMemberParameter(var ids: ArrayList<String>) : BaseParameter()
