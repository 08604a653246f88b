package com.solrobex.api

/**
 * 社媒账号统计的返回
 */
class SocialCountEntity : BaseEntity()
