/*
 * Serializable media record: most fields default to empty strings, but snapshotUrl has no default
 * and must be passed, ext defaults to null and groupId is non-nullable.
 */
package com.solrobex.api

import java.io.Serializable

data class UploadMomentMediaObjInfoEntity(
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
    var snapshotUrl: String,
    var height: String? = "",
    var ext: String? = null,
    var groupId: String = ""
) : Serializable {
}
