/*
 * Serializable published work tying together user profile, resources, cover, publish params,
 * status times and counters.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

/**
 * worksId defaults to empty and, with likesCount and liked, is var, so these can change after
 * construction; categoryCount is stored separately from category, so nothing keeps it equal to the
 * list size.
 */
data class AiImagePublishData(                 // 作品信息
	var worksId: String = "",
	val introduction: String,
	val title: String,
	val originId: String,
	val userProfile: AiImagePublishUserProfile,
	val contentType: String,
	val category: ArrayList<String>,
	val categoryCount: Int,
	val resource: ArrayList<AiImagePublishResource>,
	val cover: AiImagePublishCover,
	val param: AiPublishParam,
	val deleted: Boolean,        //作品是否删除
	val deletedTime: String,    //删除时间
	val publishTime: String,       //发布时间
	val createdTime: String,        // 创建时间
	val cloneCount: Int,            // 克隆记录
	var likesCount: Int,               // 点赞记录
	val downloadCount: Int,            // 下载次数
	val shareCount: Int,            // 分享次数
	var liked: Boolean                 // 是否点赞
) : Serializable
