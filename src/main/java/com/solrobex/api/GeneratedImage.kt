/*
 * Holds one image record's links, dimensions, size and timestamps; only deleted can change, and
 * deletedTime may be null.
 */
package com.solrobex.api

import java.io.Serializable

data class GeneratedImage (val originUrl:String,val url:String,val thumbnail:String,
                  val width:Int,val height:Int,val ext:String,val size:Int,
                      var deleted:Boolean,val createdTime:String,val deletedTime:String?,val externalId:String):
    Serializable {
}
