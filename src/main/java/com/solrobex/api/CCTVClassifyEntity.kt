package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

/**
 * 央视频返回的数据
 */
data class CCTVClassifyEntity(var data: ArrayList<CCTVParentClassifyEntity>) : BaseEntity(), Serializable
