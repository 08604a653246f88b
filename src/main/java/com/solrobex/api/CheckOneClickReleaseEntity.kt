package com.solrobex.api

import java.io.Serializable

/**
 * 检查一键发布状态
 */
data class CheckOneClickReleaseEntity(var data: Boolean) : BaseEntity(), Serializable
