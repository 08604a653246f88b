/*
 * Holds one picture item: type, tags, id, file extension, and two image URLs, each paired with its
 * own width and height.
 */
package com.solrobex.api

import java.io.Serializable

data class PicSquareInfo(
    var type:String,
    var tags:String ,
    var previewURL:String,
    var webformatURL:String,
    var previewWidth:Int,
    var previewHeight:Int,
    var webformatWidth:Int,
    var webformatHeight:Int,
    var id:String,
    var ext:String
): Serializable
