package com.solrobex.api

/**
 * 谷歌翻译的返回
 */
class GoogleTranslanteEntity : BaseEntity()
