/*
 * Holds small album helpers: the extra key for album data, a network check, and a guard for
 * visitors who are not signed in.
 */
package com.solrobex.album

import android.content.Context
import android.content.Intent
import android.view.View

import cn.tortaren.www.frame.util.isNetworkConnected

import com.solrobex.KrorainaApplication
import com.solrobex.constant.isLogin
import com.solrobex.login.LoginActivity

// 专辑详情页读取的专辑数据 key (AlbumDetailActivity 读 "data")
const val ALBUM_ENTRY = "data"

object NetworkUtil {
    fun getNetWorkStatus(context: Context): Boolean = isNetworkConnected(context)
}

/**
 * 游客(未登录)操作：动作照常执行(需要登录才能完成的动作只记下，登录后列表重新加载时完成)，并打开登录页。
 */
fun checkVisitor(view: View? = null, action: () -> Unit) {
    // The action always runs first, even for a visitor.
    action()
    if (!isLogin) {
        // With no view, the activity shown now is the context used to open the login screen.
        val context = view?.context ?: KrorainaApplication.mInstance.curShowActivity
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
}
