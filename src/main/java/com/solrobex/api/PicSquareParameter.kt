package com.solrobex.api

/**
 *@功能描述: 图片广场参数
 */
class PicSquareParameter(
    var page: Int,      //分页页码
    var size: Int,       //每页条数
    var q: String?
): BaseParameter()
