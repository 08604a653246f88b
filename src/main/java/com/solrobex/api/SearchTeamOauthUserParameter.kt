/*
 * Team authorized-user search request whose mutable fields are filled from the constructor
 * arguments.
 */
package com.solrobex.api

/**
 * 搜索 团队授权用户 请求对象
 */
class SearchTeamOauthUserParameter(source: String = "", keyword: String = "", status: String? = null) :
        BaseParameter() {

    var source = ""

    var status: String? = null

    var keyword = ""

    /**
     * Runs after the property initializers above, so the passed values replace the empty defaults.
     */
    init {
        this.source = source
        this.status = status
        this.keyword = keyword
    }
}
