/*
 * Serializable album record whose properties are mutable strings, except channelItems, which is a
 * list of AudioInfoEntry. As a data class, equality, hashCode and copy cover every constructor
 * property.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * 专辑实体
 */
data class AlbumEntry(
        // 专辑ID
        var id: String,
        // 频道ID
        var channelId: String,
        // 编辑人
        var editorId: String,
        // 作者ID
        var userId: String,
        // 标题
        var title: String,
        // 内容
        var content: String,
        // 来源
        var source: String,
        // 作者
        var author: String,
        // 摘要
        var summary: String,
        var lan: String,
        // 类型
        var type: String,
        // 分类
        var category: String,
        // 封面
        var cover: String,
        // 音频集合
        var channelItems: ArrayList<AudioInfoEntry>,
        // 是否关注
        var isConcern: String,
        // 是否关注频道
        var isChannelConcern: String,
        // 频道类型
        var channelType: String,
        // 是否收藏
        var isCollect: String,
        // 关注ID
        var concernId: String,
        // 最后更新时间
        var lastUpdate: String
) : Serializable {
    /**
     * JvmName is needed because the isConcern property's own getter already compiles to
     * isConcern().
     */
    @JvmName("isConcernValue") fun isConcern() = isConcern
    /**
     * Renamed because the property's generated setter already compiles to setConcern(String).
     */
    @JvmName("setConcernValue") fun setConcern(value: String) { isConcern = value }
}
