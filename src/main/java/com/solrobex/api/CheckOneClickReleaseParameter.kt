package com.solrobex.api

/**
 * 根据 userId, teamId 检查一键发布状态
 */
class CheckOneClickReleaseParameter(var oauthUserIds: ArrayList<String>, var teamId: String) : BaseParameter()
