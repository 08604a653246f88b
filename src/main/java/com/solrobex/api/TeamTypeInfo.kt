package com.solrobex.api

import java.io.Serializable

// 团队类型
data class TeamTypeInfo (
    var created: ArrayList<TeamInfoEntity>,
    var joined: ArrayList<TeamInfoEntity>,
    var frozen: ArrayList<TeamInfoEntity>,
    var disabled: ArrayList<TeamInfoEntity>
) : Serializable
