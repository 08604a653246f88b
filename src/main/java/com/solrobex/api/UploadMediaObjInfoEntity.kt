package com.solrobex.api

import java.io.Serializable

/**
 * 上传成功后返回格式
 * @property title String?
 * @property userId String?
 * @property url String?
 * @property duration String?
 * @property size String?
 * @property isDeleted String?
 * @property width String?
 * @property createdTime String?
 * @property isPublic String?
 * @property id String?
 * @property resourceType String?
 * @property height String?
 * @property snapshotUrl String?
 * @property ext String?
 */
data class UploadMediaObjInfoEntity(
    var title: String? = "",
    var userId: String? = "",
    var url: String? = "",
    var duration: String? = "",
    var size: String? = "",
    var isDeleted: String? = "",
    var width: String? = "",
    var createdTime: String? = "",
    var isPublic: String? = "",
    var id: String? = "",
    var resourceType: String? = "",
    var height: String? = "",
    var snapshotUrl: String? = null,
    var ext: String? = null,
    var minWidth: String? = "",
    var minHeight: String? = "",
    var contentType: String? = "",
    var cover: String? = ""
) : Serializable
