/*
 * Records an update-control flag through setAppStatus when handed an AppStatusEntity, using
 * data.updateControl if it is non-null and true otherwise; arguments of any other type change
 * nothing.
 */
package com.solrobex.index

import com.solrobex.api.AppStatusEntity
import com.solrobex.constant.setAppStatus

object GetAppStatusOnSuccess: (Any) -> Unit{
    override fun invoke(it: Any) {
        if(it is AppStatusEntity){
            if(it.data.updateControl!=null){
                setAppStatus(it.data.updateControl!!)
            }else{
                setAppStatus(true)
            }
        }
    }

}
