/*
 * Groups an upload URL string with integer album and user ids.
 */
package com.solrobex.api

class VKServerUploadImgInfo(
    val uploadUrl:String,
    val albumId:Int,
    val userId:Int
) {}
