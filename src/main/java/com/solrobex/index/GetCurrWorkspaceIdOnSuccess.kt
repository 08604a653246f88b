/*
 * When passed a UserCompetenceEntry, hands data.defaultWorkSpace to setWorkplaceId; any other
 * argument type is ignored without error.
 */
package com.solrobex.index

import com.solrobex.api.UserCompetenceEntry
import com.solrobex.constant.setWorkplaceId

/**
 * 成功获取到当前用户的权限信息的回调
 */
object GetCurrWorkspaceIdOnSuccess: (Any) -> Unit{
    override fun invoke(it: Any) {
        if(it is UserCompetenceEntry){
            setWorkplaceId(it.data.defaultWorkSpace)
        }
    }

}
