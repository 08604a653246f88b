/*
 * Handles a login result for the binding screen: a successful LoginEntity becomes the app's
 * current user, its third-party account link is saved to Realm and the global login flags are set.
 * Control then either refreshes login status through the presenter or opens the index screen. A
 * failed result only shows its message.
 */
package com.solrobex.binding

import android.content.Intent
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.api.LoginEntity
import com.solrobex.constant.thirdLogin
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.realm.UserAccountInfoRealm
import io.realm.Realm
import org.greenrobot.eventbus.EventBus

/**
 * 登录验证
 */
internal class LoginResultHandler(
    private val activity: HaveAccountBindingActivity,
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Results of any other type fall through with no effect.
        if (it is LoginEntity) {
            if (it.succ) {
                KrorainaApplication.userInfoEntity = it.data
                workplaceId = it.data.defaultWorkSpace
                // The default Realm instance is opened here and closed right after the single
                // write transaction.
                val realm = Realm.getDefaultInstance()
                realm.executeTransaction { realms ->
                    val uuid = activity.thirdAccountUUID ?: ""
                    val loginSource = activity.source ?: ""
                    realms.copyToRealmOrUpdate(UserAccountInfoRealm(username = "",nick = "" , thirdAccountUUID = uuid , thirdAccountSource =  loginSource, appId = activity.applicationInfo.uid.toString(),userId =  it.data.id))
                }
                realm.close()
                com.solrobex.constant.login = true
                thirdLogin = false
                // The extra defaults to false, so a launch without it takes the index-screen path.
                if (activity.intent.getBooleanExtra("isFirstInstallAuthorPlatform", false)) {
                    //第一次安装且是授权其他平台
                    activity.mPresenter.refreshLoginStatus()
                } else {
                    // Opens the index screen, posts the loginResult event, then leaves this
                    // screen.
                    activity.startActivity(Intent(activity, IndexActivity::class.java))
                    EventBus.getDefault().post("loginResult")
                    activity.onBackPressed()
                }
            } else {
                showToast(activity, it.msg)
            }
        }
    }
}
