/*
 * Parameter object extending BaseParameter whose id defaults to an empty string and teamRole to 1.
 */
package com.solrobex.api

class UpdateMemberRoleParameter(
        var id: String = "",
        var teamRole: Int = 1
) : BaseParameter()
