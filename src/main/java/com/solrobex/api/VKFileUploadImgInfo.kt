/*
 * Groups three strings, server, photo and hash, into one plain holder.
 */
package com.solrobex.api

class VKFileUploadImgInfo(
        val server:String,
        val photo:String,
        val hash:String
)
