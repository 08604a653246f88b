/*
 * Holds integer video and owner ids, a hash string and integer size.
 */
package com.solrobex.api

class VKFileUploadVideoInfo(
        val videoId: Int,
        val ownerId: Int,
        val hash:String,
        val size:Int)
