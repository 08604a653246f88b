package com.solrobex.constant

import cn.tortaren.www.frame.ui.BaseApplication

/**
 * The other spellings callers use for the properties of ConstantKt.kt (the is-less name, the Java
 * accessor form); each reads and writes the same stored value.
 */

var login: Boolean
    get() = isLogin
    set(value) {
        isLogin = value
        // a new login ends the session expiry, so the next 401/402 is handled again
        if (value) BaseApplication.loginExpiration = false
    }

@JvmName("setLoginValue")
fun setLogin(value: Boolean) {
    login = value
}

fun isLogin(): Boolean = isLogin

var thirdLogin: Boolean
    get() = isThirdLogin
    set(value) {
        isThirdLogin = value
    }

@JvmName("setThirdLoginValue")
fun setThirdLogin(value: Boolean) {
    isThirdLogin = value
}

var haveExamineErrPost: Boolean
    get() = isHaveExamineErrPost
    set(value) {
        isHaveExamineErrPost = value
    }

fun isHaveExamineErrPost(): Boolean = isHaveExamineErrPost

var pushContent: Boolean
    get() = isPushContent
    set(value) {
        isPushContent = value
    }

fun isPushContent(): Boolean = isPushContent

var youtubeRefreshed: Boolean
    get() = isYoutubeRefreshed
    set(value) {
        isYoutubeRefreshed = value
    }

var showInterestTagsDialog: Boolean
    get() = isShowInterestTagsDialog
    set(value) {
        isShowInterestTagsDialog = value
    }

fun setAppStatus(value: Boolean) {
    appStatus = value
}

fun getWorkplaceId(): String = workplaceId

fun setWorkplaceId(value: String) {
    workplaceId = value
}

fun isFastReviewTipFirstShow(): Boolean = isFastReviewTipFirstShow

fun setFastReviewTipFirstShow(value: Boolean) {
    isFastReviewTipFirstShow = value
}

fun setFirstInstallAuthorPlatform(value: Boolean) {
    isFirstInstallAuthorPlatform = value
}

fun setIntoMomentId(value: String) {
    intoMomentId = value
}
