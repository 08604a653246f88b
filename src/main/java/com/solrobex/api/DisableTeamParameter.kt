/*
 * Parameter carrying a team id and a disabled flag, both required with no defaults.
 */
package com.solrobex.api

class DisableTeamParameter (
    var id: String,
    var disabled: Boolean
) : BaseParameter()
