package com.solrobex.realm

import com.solrobex.api.OauthInfoEntity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A post being composed or saved as a draft: its text, media, the accounts it goes to and each
 * platform's own settings. postType 1 marks the post being sent; the draft box lists the others of
 * the user and workplace, newest updateTime first.
 */
open class PushContentRealm(
    @PrimaryKey var id: String = "",
    var userId: String = "",
    var workplaceId: String = "",
    var teamId: String = "",
    var postType: Int = 0,
    var updateTime: Long = 0,
    var text: String = "",
    var subjectContent: String = "",
    var contentType: String = "",
    // 定时发布：“开启”为定时
    var scheduleHint: String = "",
    var platformInfo: RealmList<OauthInfoEntity> = RealmList(),
    var imagePaths: RealmList<PushMediaPathRealm> = RealmList(),
    var videoPath: String = "",
    var videoDuration: Long = 0,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
    var poiId: String = "",
    var poiName: String = "",
    var biliTitle: String = "",
    var biliSource: String = "",
    var biliTag: String = "",
    var biliDesc: String = "",
    var biliCover: String = "",
    var biliClassify: String = "",
    var biliClassifyName: String = "",
    var biliPermission: String = "",
    var biliType: String = "",
    var youtubeTitle: String = "",
    var youtubeDesc: String = "",
    var cctvTag: String = "",
    var cctvCover: String = "",
    var cctvClassify: String = "",
    var cctvClassifyName: String = "",
    var linkedCover: String = "",
    var douyinCover: String = "",
    var tiktokCover: String = "",
    var tiktokIsBrandCheck: Boolean = false,
    var tiktokIsBrandContentCheck: Boolean = false,
    var tiktokIsCanCooperate: Boolean = false,
    var tiktokIsCanComment: Boolean = false,
    var tiktokIsCanMontage: Boolean = false,
    var tiktokWhoWatch: String = "",
    var tiktokCoverTimestamp: Long = 3000
) : RealmObject()
