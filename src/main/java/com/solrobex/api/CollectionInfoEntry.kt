/*
 * Holds one record as thirteen mutable, non-null strings, including channel fields and four time
 * values; data-class equality compares all thirteen.
 */
package com.solrobex.api

import java.io.Serializable

data class CollectionInfoEntry(
    var id: String,
    var userId: String,
    var channelId: String,
    var channelTitle: String,
    var channelImage: String,
    var channelType: String,
    var itemId: String,
    var title: String,
    var resourceUrl: String,
    var recordTime: String,
    var createTime: String,
    var updateTime: String,
    var addPlayListTime: String
) : Serializable
