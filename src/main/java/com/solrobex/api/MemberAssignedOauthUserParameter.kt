/*
 * Carries a mutable team id and member id as a BaseParameter subclass.
 */
package com.solrobex.api

class MemberAssignedOauthUserParameter constructor(
    var teamId: String,
    var memberId: String
) : BaseParameter()
