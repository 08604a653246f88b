/*
 * A parameter object that carries only a single id string.
 */
package com.solrobex.api

class InviteGroupInfoParameter(var id: String): BaseParameter()
