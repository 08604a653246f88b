package com.solrobex.api

/**
 * 团队和单人账号选择传参
 */
class TeamAndSingleAccountParameter(
    var includeMyself: String
) : BaseParameter()
