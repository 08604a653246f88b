package com.solrobex.api

/**
 * 待处理总数 (mo 待处理统计) 的返回
 */
class PendingTotalEntity : BaseEntity()
