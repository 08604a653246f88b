/*
 * Holds three ids and formats two of them as an attachment string.
 */
package com.solrobex.api

class VKSaveInfo(
    val id:Int,
    val albumId:Int,
    val ownerId:Int
) {
    /**
     * ownerId 5 and id 7 yield photo5_7.
     */
    fun getAttachment():String{
        return "photo$ownerId" + "_" + id
    }
}
