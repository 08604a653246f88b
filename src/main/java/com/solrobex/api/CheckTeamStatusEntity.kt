package com.solrobex.api

import java.io.Serializable

/**
 * 检测团队状态
 */
data class CheckTeamStatusEntity(val data: CheckTeamStatusInfo) : BaseEntity(), Serializable
