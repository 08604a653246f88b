package com.solrobex.api

//取消关注、关注频道
class AttentionAlbumParameter(
    //频道ID
    var channelId: String

) : BaseParameter( )
