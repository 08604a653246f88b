package com.solrobex.api

import java.io.Serializable

/**
 * 上传媒体信息
 * @property url String?
 * @property obj UploadMomentMediaObjInfoEntity
 * @property errorData ArrayList<String>
 * @property name String?
 * @property id String?
 */
data class UploadMomentMediaInfoEntity(
    var url: String?,
    var obj: UploadMomentMediaObjInfoEntity,
    var errorData:ArrayList<String>,
    var name: String?,
    var id: String?
): Serializable
