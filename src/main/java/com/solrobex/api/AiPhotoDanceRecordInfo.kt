/*
 * Describes one dance work with its media links, task state and error messages in English and
 * Chinese. Equality and hashing use only id, so two records with the same id but a different
 * status or videoUrl count as equal in sets, maps and list lookups, while toString prints every
 * field.
 */
package com.solrobex.api

import java.io.Serializable

data class AiPhotoDanceRecordInfo(
    val id: String,//作品id
    val userId: String,
    val username: String,
    val coverUrl: String,
    val title: String,
    var videoUrl: String,
    val imageUrl: String,
    val size: String,
    val aspect_ratio: String,
    val createdTime: String,
    val updatedTime: String,
    val task_id: String,//任务id
    val template_id: String,
    var status: String,//任务状态
    val message: String,  //返回如果有异常信息 英文
    val messageCN: String, //返回如果有异常信息 中文
    val code: String,   //返回如果有code码
    val originErrorMessage: String, //返回详细异常信息
    val deleted: Boolean,// 是否删除
    val repaid: Any?,
    var width: Int,
    var height: Int,
    var duration: Long
) : Serializable {
    //为了重写equals
    override fun hashCode(): Int {
        // Hashes only id to match equals, so equal records always share a hash.
        return id.hashCode()
    }



    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        // Null or any other runtime class, including subclasses, yields false here.
        if (javaClass != other?.javaClass) return false
        other as AiPhotoDanceRecordInfo
        if (id != other.id) return false
        return true
    }

    override fun toString(): String {
        return "AiPhotoDanceRecordInfo(id=$id, userId=$userId, username=$username, coverUrl=$coverUrl, title=$title, videoUrl=$videoUrl, imageUrl=$imageUrl, size=$size, aspect_ratio=$aspect_ratio, createdTime=$createdTime, updatedTime=$updatedTime, task_id=$task_id, template_id=$template_id, status=$status, message=$message, messageCN=$messageCN, code=$code, originErrorMessage=$originErrorMessage, deleted=$deleted, repaid=$repaid, width=$width, height=$height, duration=$duration)"
    }



}
