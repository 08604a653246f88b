/*
 * BaseParameter subclass whose fields all have defaults; each instance gets its own new empty
 * memberIds list.
 */
package com.solrobex.api

import java.util.ArrayList

class AddAuditMemberParameter(
    var teamId: String = "",
    var oauthId: String = "",
    var memberIds: ArrayList<String> = ArrayList()
) : BaseParameter()
