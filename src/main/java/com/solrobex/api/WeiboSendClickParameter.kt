package com.solrobex.api

/**
 * 微博发送点击
 */
class WeiboSendClickParameter : BaseParameter()
