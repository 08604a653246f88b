/*
 * Holds one template video record: owner, cover and video links, task progress and status,
 * dimensions and duration.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Only updatedTime, favorite and repaid may be null; favorite and repaid accept any type.
 */
data class TemplateItem(
    val id: String,
    val userId: String,
    val username: String,
    val coverUrl: String,
    val title: String,
    val videoUrl: String,
    val size: String,
    val aspect_ratio: String,
    val createdTime: String,
    val updatedTime: String?,
    val task_id: String,
    val template_id: String,
    val progress: String,
    val status: String,
    val message: String,
    val originErrorMessage: String,
    val deleted: Boolean,
    val favorite: Any?,
    val repaid: Any?,
    val width: Int,
    val height: Int,
    val duration: Long
):Serializable
