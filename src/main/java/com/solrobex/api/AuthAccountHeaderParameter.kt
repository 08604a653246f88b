package com.solrobex.api

/**
 * 请求授权列表
 */
class AuthAccountHeaderParameter : BaseParameter()
