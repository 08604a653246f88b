/*
 * Holds one SocialAccountInfo list per platform, each a separate constructor property. None has a
 * default, so every list must be supplied when constructing.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamOauthUserGroupInfo(
    val FACEBOOK: ArrayList<SocialAccountInfo>,
    val GOOGLE: ArrayList<SocialAccountInfo>,
    val TWITTER: ArrayList<SocialAccountInfo>,
    val INSTAGRAM: ArrayList<SocialAccountInfo>,
    val BILIBILI: ArrayList<SocialAccountInfo>,
    val WEIBO: ArrayList<SocialAccountInfo>,
    val LINKEDIN: ArrayList<SocialAccountInfo>,
    val TIKTOK: ArrayList<SocialAccountInfo>,
    val DOUYIN: ArrayList<SocialAccountInfo>,
    val VK: ArrayList<SocialAccountInfo>,
    val YANGSHIPIN: ArrayList<SocialAccountInfo>,
    val WECHAT_MP: ArrayList<SocialAccountInfo>,
    val PODCAST: ArrayList<SocialAccountInfo>,
    val KUAISHOU: ArrayList<SocialAccountInfo>,
): Serializable
