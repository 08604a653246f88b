package com.solrobex.api

/**
 * AI 跳舞视频
 */
class AiDancingParameter : BaseParameter()
