package com.solrobex.api

import java.io.Serializable

/**
 * 上传返回结果
 * @property data UploadMomentMediaInfoEntity
 */
data class UploadMomentEntity(
    var data: UploadMomentMediaInfoEntity
) : BaseEntity(), Serializable
