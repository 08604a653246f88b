/*
 * Carries a user's profile fields as nullable, mutable strings; being a data class gives value
 * equality, copy and a readable toString.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * sex is typed as String, so no numeric or enumerated coding is enforced here.
 */
data class WChatUserInfoEntity(var nickname: String?,//	普通用户昵称
                               var sex: String?,//			普通用户性别
                               var province: String?,//		普通用户个人资料填写的省份
                               var city: String?,//			普通用户个人资料填写的城市
                               var country: String?,//		国家
                               var headimgurl: String?,//	用户头像
                               var unionid: String? //	用户统一标识
) : Serializable
