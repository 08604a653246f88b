package com.solrobex.api

/**
 * 绑定央视频参数
 */
class BindYangshipinIdParameter(var uuid: String) : BaseParameter()
