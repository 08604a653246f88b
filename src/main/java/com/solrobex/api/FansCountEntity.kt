package com.solrobex.api

/**
 * 粉丝数统计的返回
 */
class FansCountEntity : BaseEntity()
