package com.solrobex.api

/**
 * AI 跳舞模板 / 历史视频列表的分页
 */
class TemplateListParameter(var page: Int, var size: Int) : BaseParameter()
