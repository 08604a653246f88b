/*
 * Holds one community's fields, all as strings, plus a selection flag.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Only isCheck is mutable, and it starts as false.
 */
data class VKCommunitiesInfo(
    val id:String,
    val name:String,
    val screen_name:String,
    val type:String,
    val admin_level:String,
    val is_closed:String,
    val is_admin:String,
    val is_member:String,
    val is_advertiser:String,
    val photo_50:String,
    val photo_100:String,
    val photo_200:String,
    var isCheck:Boolean=false
):Serializable
