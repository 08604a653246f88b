package com.solrobex.api

/**
 * 邀请入群参数实体类
 */
class GroupInviteParameter(
    var inviteeEmail: String = "",
    var intiteeUsername: String = ""
) :
    BaseParameter()
