/*
 * Takes a WeChat user-info result and sends a third-party bind-status check built from it and from
 * the stored WeChat token. If the LoginEntity reply reports success, the user is stored in global
 * fields and in Realm, and the presenter refreshes login status. If it does not,
 * AccountBindingActivity opens with the oauth id, the unionid and flags copied from the current
 * intent. The other two callbacks passed with the request show an error toast and restore the
 * login button and progress bar.
 */
package com.solrobex.login

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AuthTokenParameter
import com.solrobex.api.CheckThirdAccountParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.LoginEntity
import com.solrobex.api.WChatTokenEntity
import com.solrobex.api.WChatUserInfoEntity
import com.solrobex.binding.AccountBindingActivity
import com.solrobex.constant.login
import com.solrobex.constant.thirdLogin
import com.solrobex.constant.workplaceId
import com.solrobex.realm.UserAccountInfoRealm
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.realm.Realm
import java.io.Serializable

/**
 * The token is typed Any and is cast only inside invoke, so a wrong type fails when the user info
 * arrives, not at construction.
 */
internal class ThirdLoginUserInfoHandler(
    private val presenter: LoginActivityContract.LoginActivityPresenter,
    private val wChatTokenEntity: Any
) : (Any) -> Unit {

    override fun invoke(mWChatUserInfoEntity: Any) {
        // Any other input, such as a failed user-info reply, is ignored and no request is sent.
        if (mWChatUserInfoEntity is WChatUserInfoEntity) {
            // The unchecked `as` cast throws ClassCastException if the constructor got anything
            // other than a WChatTokenEntity.
            val tokenEntity = wChatTokenEntity as WChatTokenEntity
            //如果登录结果正确，保存到realm。
            (presenter.v.mActivity as RxAppCompatActivity).sendRequest(
                true,
                { it1 ->
                    if (it1 is LoginEntity) {
                        // A false succ is taken to mean this WeChat account has no bound account
                        // yet, so the else branch starts binding.
                        if (it1.succ) {
                            // The global user info and login flags are set before the Realm write,
                            // so they hold the new values even while the record is being saved.
                            KrorainaApplication.userInfoEntity = it1.data
                            //保存realm
                            login = true
                            thirdLogin = true
                            workplaceId = it1.data.defaultWorkSpace
                            // Each getDefaultInstance must be matched by the close below.
                            // executeTransaction commits the block, or cancels it if the block
                            // throws.
                            val realm = Realm.getDefaultInstance()
                            realm.executeTransaction {
                                // Null server fields become "" so the record always gets non-null
                                // strings. The last argument is the app's uid as text, for example
                                // 10123 becomes "10123".
                                val mUserAccountInfoRealm = UserAccountInfoRealm(
                                    "",
                                    "",
                                    tokenEntity.unionid ?: "",
                                    "WECHAT_OPEN",
                                    it1.data.id,
                                    it1.data.appToken ?: "",
                                    it1.data.nick ?: "",
                                    it1.data.email ?: "",
                                    it1.data.company ?: "",
                                    it1.data.avatar ?: "",
                                    it1.data.randomPassword,
                                    presenter.v.mActivity.applicationInfo.uid.toString()
                                )
                                // Inserts the record, or overwrites the stored one with the same
                                // primary key instead of adding a duplicate.
                                it.copyToRealmOrUpdate(mUserAccountInfoRealm)
                            }
                            realm.close()
                            // Runs only after the transaction has committed and the instance is
                            // closed.
                            presenter.refreshLoginStatus()
                        } else {
                            //跳转到账号绑定页面
                            val mActivity = presenter.v.mActivity as AppCompatActivity
                            // Missing intent extras default to false and 0. The `!!` on the id and
                            // unionid throws NullPointerException before the intent is built if
                            // either is null.
                            val pairs = arrayOf<Pair<String, Any?>>(
                                "isFirstInstallAuthorPlatform" to presenter.v.mActivity.intent.getBooleanExtra(
                                    "isFirstInstallAuthorPlatform",
                                    false
                                ), "type" to presenter.v.mActivity.intent.getIntExtra(
                                    "type",
                                    0
                                ), "oauthId" to it1.data.id!!, "source" to "WECHAT_OPEN",
                                "thirdAccountUUID" to tokenEntity.unionid!!
                            )
                            val bindingIntent = Intent(mActivity, AccountBindingActivity::class.java)
                            // Copy each pair into the intent extras according to its runtime type
                            for (pair in pairs) {
                                val second = pair.second
                                // The first matching branch wins. For example, "type" holding 0 is
                                // boxed as Int and goes to putExtra(String, Int). Values of
                                // unlisted types are skipped without error.
                                when (second) {
                                    is Int -> bindingIntent.putExtra(pair.first, second)
                                    is Long -> bindingIntent.putExtra(pair.first, second)
                                    is CharSequence -> bindingIntent.putExtra(pair.first, second)
                                    is String -> bindingIntent.putExtra(pair.first, second)
                                    is Float -> bindingIntent.putExtra(pair.first, second)
                                    is Double -> bindingIntent.putExtra(pair.first, second)
                                    is Char -> bindingIntent.putExtra(pair.first, second)
                                    is Short -> bindingIntent.putExtra(pair.first, second)
                                    is Boolean -> bindingIntent.putExtra(pair.first, second)
                                    is Serializable -> bindingIntent.putExtra(pair.first, second)
                                    is Bundle -> bindingIntent.putExtra(pair.first, second)
                                    is Parcelable -> bindingIntent.putExtra(pair.first, second)
                                    is Array<*> -> when {
                                        // Object arrays are put as Serializable, since JVM arrays
                                        // implement it. Arrays of other element types fall through
                                        // and are not added.
                                        second.isArrayOf<CharSequence>() ->
                                            bindingIntent.putExtra(pair.first, second as Serializable)
                                        second.isArrayOf<String>() ->
                                            bindingIntent.putExtra(pair.first, second as Serializable)
                                        second.isArrayOf<Parcelable>() ->
                                            bindingIntent.putExtra(pair.first, second as Serializable)
                                    }
                                    is IntArray -> bindingIntent.putExtra(pair.first, second)
                                    is LongArray -> bindingIntent.putExtra(pair.first, second)
                                    is FloatArray -> bindingIntent.putExtra(pair.first, second)
                                    is DoubleArray -> bindingIntent.putExtra(pair.first, second)
                                    is CharArray -> bindingIntent.putExtra(pair.first, second)
                                    is ShortArray -> bindingIntent.putExtra(pair.first, second)
                                    is BooleanArray -> bindingIntent.putExtra(pair.first, second)
                                }
                            }
                            // Nothing here finishes the login activity, so it stays on the back
                            // stack under the binding screen.
                            mActivity.startActivity(bindingIntent)
                        }
                    }
                },
                { it1 ->
                    it1.printStackTrace()
                    // Prints the failure, then shows the generic login error string.
                    presenter.v.mActivity.showToast(presenter.v.mActivity.getString(R.string.login_error))
                },
                {
                    // Resets the button label, re-enables the layout and hides the progress bar,
                    // returning the login form to its idle state.
                    presenter.v.mLoginView.text =
                        presenter.v.mActivity.getString(R.string.login_login_button)
                    presenter.v.mLoginLayout.isEnabled = true
                    // GONE also frees the progress bar's layout space, unlike INVISIBLE.
                    presenter.v.mProgressBar.visibility = View.GONE
                },
                presenter.v.requestInstance.create(KrorainaService::class.java)
                    .checkThirdBindStatus(
                        CheckThirdAccountParameter(
                            tokenEntity.unionid ?: "",
                            mWChatUserInfoEntity.nickname ?: "",
                            mWChatUserInfoEntity.nickname ?: "",
                            mWChatUserInfoEntity.headimgurl ?: "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "WECHAT_OPEN",
                            AuthTokenParameter(
                                tokenEntity.access_token ?: "",
                                tokenEntity.refresh_token ?: "",
                                tokenEntity.unionid ?: "", tokenEntity.unionid ?: "", "",
                                tokenEntity.unionid ?: ""
                            ),
                            ""
                        )
                    )
            )
        }
    }
}
