/*
 * Team-list search request; the init block overwrites the empty default keyword with the argument.
 */
package com.solrobex.api

/**
 * 搜索 团队列表 请求对象
 */
class SearchTeamParameter(keyword: String = "") : BaseParameter() {

    var keyword = ""


    init {
        this.keyword = keyword
    }
}
