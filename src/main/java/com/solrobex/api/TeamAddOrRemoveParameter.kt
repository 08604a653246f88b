package com.solrobex.api

/**
 * 添加或删除团队成员相关参数
 */
class TeamAddOrRemoveParameter(
    var oauthUserIds: ArrayList<String> = ArrayList(),
    var teamId: String = "",
    var teamRole: String = "",
    var oautId: String = "",
    var memberIds: ArrayList<String> = ArrayList(),
    var oauthRoles: ArrayList<String> = ArrayList()
) : BaseParameter()
