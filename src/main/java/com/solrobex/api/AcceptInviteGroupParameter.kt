/*
 * BaseParameter subclass carrying a single required, mutable inviteId string.
 */
package com.solrobex.api

class AcceptInviteGroupParameter(var inviteId: String) : BaseParameter()
