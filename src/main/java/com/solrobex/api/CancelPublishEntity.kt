package com.solrobex.api

/**
 * 取消发布审核信息的返回
 */
class CancelPublishEntity : BaseEntity()
