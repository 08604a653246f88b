/*
 * Groups an upload URL, video and user ids, and an access key.
 */
package com.solrobex.api

class VKServerUploadVideoInfo(
        val uploadUrl:String,
        val videoId:Int,
        val userId:Int,
        val accessKey:String)
