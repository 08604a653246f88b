package com.solrobex.api

/**
 * @Description: 校验团队名称是否存在
 */
class TeamIsExistParameter(
        var username: String = ""
) : BaseParameter() {
}
