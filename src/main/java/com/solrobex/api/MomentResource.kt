/*
 * Describes one media resource: its link, title, preview image, size, duration and pixel
 * dimensions, all mutable and Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class MomentResource(
    var id: String,
    var url: String,
    var title: String,
    var ext: String ,//文件后缀名
    var resourceType: String,
    var description: String,
    var snapshotUrl: String,
    var size: Int,//文件大小
    var duration: Int,//时长
    var width: Int,
    var height: Int
): Serializable
