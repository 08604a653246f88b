package com.solrobex.api

//分配团队
class AssignOauthUserToTeamParameter(
    //三方对应的用户ID 数组
    var oauthUserIds: ArrayList<String> = arrayListOf(),
    //团队ID
    var teamId: String = "",
) : BaseParameter( )
