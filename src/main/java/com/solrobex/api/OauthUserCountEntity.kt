package com.solrobex.api

/**
 * 授权账号数统计的返回
 */
class OauthUserCountEntity : BaseEntity()
