/*
 * Holds one user package record; every property has a default, so quotas and balanceList start
 * empty rather than null.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Nullable strings still accept null despite defaulting to empty.
 */
data class UserPackagesInfo(
    var id:String?="",
    var activeCode:String?="",
    var userId:String?="",
    var packageId:String?="",
    var packageName:String?="",
    var packageType:String?="",
    var quotas:HashMap<String,String> = hashMapOf(),
    var createdTime:String?="",
    var beginTime:String?="",
    var endTime:String?="",
    var disabled:Boolean=false,
    var reason:String?="",
    var vip:Boolean=false,
    var status:String?="",
    var balanceList:ArrayList<UserPackagesBalanceListInfo> = arrayListOf(),
):Serializable
