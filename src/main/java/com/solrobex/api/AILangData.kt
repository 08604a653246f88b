package com.solrobex.api

/**
 * AI 可选语言 (getAILangData 的 data)
 */
class AILangData
