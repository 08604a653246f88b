/*
 * Combines an openid with profile fields and error details in one Serializable record, so a single
 * object can hold profile data and an error code together.
 */
package com.solrobex.api

import java.io.Serializable

data class WeChatInfoEntity(var openid: String?,
                            var nickname: String?,
                            var sex: String?,  //性别
                            var province: String?,
                            var city: String?,   //普通用户个人资料填写的城市
                            var country: String?,
                            var headimgurl: String?,
                            var privilege: String?,
                            var unionid: String?,
                            var errcode: String="",
                            var errmsg: String=""
) : Serializable
