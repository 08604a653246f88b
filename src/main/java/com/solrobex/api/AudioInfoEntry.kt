package com.solrobex.api

import io.realm.RealmObject

import java.io.Serializable

/**
 * Realm needs an open class with a no-argument constructor, so every parameter has a default.
 * Nullable fields start as "", not null. channelType and recordTime default to the string "0".
 */
open class AudioInfoEntry(
    var sheetId: String = "",         //播放列表id
    var id: String = "",             //item id
    var itemId: String = "",          //详情id
    var channelId: String = "",       //频道id
    var userId: String = "",          //用户id
    var editorId: String = "",        //编辑id
    var title: String = "",           //音频标题
    var content: String = "",         //音频内容
    var resourceUrl: String = "",     //音频在线播放地址
    var duration: Int = 0,            //音频持续时间
    var createdTime: String = "",     //创建时间
    var deleted: Boolean = false,     //是否删除
    var deletedTime: String? = "",     //删除时间
    var channelTitle: String? = "",    //频道名
    var channelCategory: String? = "", //频道分类
    var channelImage: String? = "",     //频道封面
    var isReadyPlay: String? = "",      //扩展用参数
    var channelCover: String? = "",     //频道封面
    var isChannelConcern: String? = "", //是否关注频道
    var isCollect: String? = "",        //音频是否是收藏
    var downloadPath: String? = "",     //下载地址
    var channelType: String = "0",   //频道类型
    var recordTime: String = "0",       //续播时间点
    var updateTime: String = "",       //更新时间
    var addPlayListTime: String = ""   //最后一次添加或者播放时间
)
    : RealmObject(), Serializable {
    @JvmName("isChannelConcernValue") fun isChannelConcern() = isChannelConcern


}
