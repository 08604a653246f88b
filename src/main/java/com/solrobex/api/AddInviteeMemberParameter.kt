/*
 * BaseParameter subclass with one mutable Int, teamRole, which defaults to 1.
 */
package com.solrobex.api

class AddInviteeMemberParameter(var teamRole: Int = 1) : BaseParameter()
