package com.solrobex.api

/**
 * 发帖数统计的返回
 */
class PushCountEntity : BaseEntity()
