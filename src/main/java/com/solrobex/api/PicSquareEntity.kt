package com.solrobex.api

import java.io.Serializable

/**
 *@功能描述: 图片广场实体类
 */
data class PicSquareEntity(
    var total:Int,
    var pages:Int,
    var size:Int,
    var list: ArrayList<PicSquareInfo>
): BaseEntity(), Serializable
