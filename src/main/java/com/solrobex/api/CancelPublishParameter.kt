package com.solrobex.api

/**
 * 取消发布的审核信息
 */
class CancelPublishParameter : BaseParameter()
