package com.solrobex.api

import java.util.ArrayList

/**
 * 举报请求对象
 */
class AiWorksReportParameter(
    // AI作品ID
    var worksId: String = "",
    // 举报原因
     var reason: ArrayList<String> =  ArrayList<String>()
 )
