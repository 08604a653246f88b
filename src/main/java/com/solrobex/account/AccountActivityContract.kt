/*
 * Holds the view contract and presenter for the account screen, whose presenter links and unlinks
 * third-party sign-ins through the app's own service. The view supplies the activity, the two
 * switches and the Retrofit instance. The presenter reads the stored account record when its view
 * is created, then runs each request through sendRequest with callbacks that show toasts and turn
 * a switch back off when linking fails. The WeChat path chains three requests, each started from
 * the previous one's success callback, and ends in thirdBindUserAccount when the account is not
 * yet bound. Whenever code here unchecks a switch, it first sets the activity's
 * appChangeSwitchStatus flag.
 */
package com.solrobex.account

import android.content.Context
import android.view.View

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.api.AuthTokenParameter
import com.solrobex.api.CheckThirdAccountParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.LoginEntity
import com.solrobex.api.OauthBindUserParameter
import com.solrobex.api.OauthLoginInfoEntity
import com.solrobex.api.OauthLoginUserParameter
import com.solrobex.api.OauthUnbindUserParameter
import com.solrobex.api.WChatTokenEntity
import com.solrobex.api.WChatUserInfoEntity
import com.solrobex.realm.UserAccountInfoRealm
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import io.realm.Realm

class AccountActivityContract {

    /**
     * The presenter reaches the activity and both switches only through these members, so an
     * implementation must supply all of them.
     */
    interface AccountActivityView : BaseContract.BaseView {
        val mActivity: AccountActivity
        val mWechatSwitchView: SwitchCompat
        val mImpSwitchView: SwitchCompat
    }

    /**
     * Keeps the view as v and reaches the activity, the switches and the request instance only
     * through it. onCreateView must run before userInfoRealm is read.
     */
    class AccountActivityPresenter(val v: AccountActivityView) :
        BaseContract.BasePresenter<AccountActivityView>(v) {

        /**
         * Set only by onCreateView, and reading it earlier throws because it is lateinit. It holds
         * either the managed record found in the default Realm or a new unmanaged object when no
         * record matches.
         */
        lateinit var userInfoRealm: UserAccountInfoRealm

        override fun onCreateView() {
            Realm.getDefaultInstance().executeTransaction {
                // Matches appId against the app's uid written as a string, so uid 10123 is looked
                // up as "10123". The fallback object is created but not added to the Realm.
                userInfoRealm = it.where(UserAccountInfoRealm::class.java)
                    .equalTo(
                        "appId",
                        v.mActivity.applicationInfo.uid.toString()
                    ).findFirst() ?: UserAccountInfoRealm()
            }
        }

        fun oauthLoginUser(
            onSuccess: (OauthLoginInfoEntity) -> Unit
        ) {
            // Only an OauthLoginInfoEntity result reaches the caller. Other result types, errors
            // and completion are dropped, so the caller hears nothing when the request fails.
            sendRequest(
                mActivity = v.mActivity as RxAppCompatActivity,
                shouldCache = true,
                onSuccess = { if (it is OauthLoginInfoEntity) onSuccess(it) },
                onError = { },
                onComplete = { },
                observables = arrayOf(
                    (v.requestInstance.create(KrorainaService::class.java) as KrorainaService)
                        .oauthLoginUser(OauthLoginUserParameter())
                )
            )
        }

        // Exchanges the WeChat auth code for a token, loads the WeChat profile,
        // then checks whether that WeChat account is already bound.
        fun thirdLoginRequest(authResp: SendAuth.Resp) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, where a plain commit would throw. The dialog is later dismissed by the
            // outer two error handlers or by the last request's onComplete.
            v.mActivity.supportFragmentManager.beginTransaction()
                .add(v.mActivity.loadingDialog as Fragment, "loading")
                .commitAllowingStateLoss()

            // WeChat calls go through a copy of requestInstance built with the WeChat base URL (or
            // the system property solrobex.wechatUrl, which points them at a stand-in).
            // The shared instance keeps its own base URL for the app's own service.
            sendRequest(
                mActivity = v.mActivity as RxAppCompatActivity,
                shouldCache = true,
                onSuccess = { tokenEntity ->
                    if (tokenEntity is WChatTokenEntity) {
                        // The second step starts only when the token result is a WChatTokenEntity.
                        // It fetches the profile with that token's access_token and openid,
                        // sending an empty string for either value if it is null.
                        sendRequest(
                            mActivity = v.mActivity as RxAppCompatActivity,
                            shouldCache = true,
                            onSuccess = { userInfoEntity ->
                                if (userInfoEntity is WChatUserInfoEntity) {
                                    // The third step asks the app's own service, through the
                                    // shared instance, whether this WeChat unionid is already
                                    // bound. Every null token or profile field is sent as an empty
                                    // string, and the nickname fills two slots.
                                    sendRequest(
                                        mActivity = v.mActivity as RxAppCompatActivity,
                                        shouldCache = true,
                                        onSuccess = { loginEntity ->
                                            if (loginEntity is LoginEntity) {
                                                // When succ is false the account is not bound yet,
                                                // so binding goes ahead with the returned data id,
                                                // or with an empty id if that is null. When succ is
                                                // true the WeChat account belongs to another
                                                // account, so the user gets a toast and the switch
                                                // is reverted.
                                                if (!loginEntity.succ) {
                                                    thirdBindUserAccount(
                                                        loginEntity.data.id ?: "",
                                                        "WECHAT_OPEN"
                                                    )
                                                } else {
                                                    showToast(
                                                        v.mActivity as Context,
                                                        v.mActivity.getString(
                                                            R.string.personal_center_bind_other_kroraina_account
                                                        )
                                                    )

                                                    // The flag is raised before the switch is unchecked,
                                                    // so whatever reacts to the switch change already
                                                    // sees it set. The same order is kept everywhere in
                                                    // this file that a switch is reset.
                                                    v.mActivity.appChangeSwitchStatus = true
                                                    v.mWechatSwitchView.isChecked = false
                                                }
                                            }
                                        },
                                        onError = {
                                            it.printStackTrace()
                                            showToast(
                                                v.mActivity as Context,
                                                v.mActivity.getString(
                                                    R.string.personal_center_bind_failure
                                                )
                                            )

                                            v.mActivity.appChangeSwitchStatus = true
                                            v.mWechatSwitchView.isChecked = false
                                        },
                                        onComplete = { v.mActivity.loadingDialog.dismiss() },
                                        observables = arrayOf(
                                            (v.requestInstance
                                                .create(KrorainaService::class.java) as KrorainaService)
                                                .checkThirdBindStatus(
                                                    CheckThirdAccountParameter(
                                                        tokenEntity.unionid ?: "",
                                                        userInfoEntity.nickname ?: "",
                                                        userInfoEntity.nickname ?: "",
                                                        userInfoEntity.headimgurl ?: "",
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        "",
                                                        "WECHAT_OPEN",
                                                        AuthTokenParameter(
                                                            tokenEntity.access_token ?: "",
                                                            tokenEntity.refresh_token ?: "",
                                                            tokenEntity.unionid ?: "",
                                                            tokenEntity.unionid ?: "",
                                                            "",
                                                            tokenEntity.unionid ?: ""
                                                        ),
                                                        ""
                                                    )
                                                )
                                        )
                                    )
                                }
                            },
                            onError = {
                                v.mActivity.loadingDialog.dismiss()
                            },
                            onComplete = { },
                            observables = arrayOf(
                                v.requestInstance
                                    .newBuilder()
                                    .baseUrl(System.getProperty("solrobex.wechatUrl") ?: "https://api.weixin.qq.com/")
                                    .build()
                                    .create(KrorainaService::class.java)
                                    .getWechatUserInfo(
                                        tokenEntity.access_token ?: "",
                                        tokenEntity.openid ?: ""
                                    )
                            )
                        )
                    }
                },
                onError = {
                    v.mActivity.loadingDialog.dismiss()
                },
                onComplete = { },
                observables = arrayOf(
                    v.requestInstance
                        .newBuilder()
                        .baseUrl(System.getProperty("solrobex.wechatUrl") ?: "https://api.weixin.qq.com/")
                        .build()
                        .create(KrorainaService::class.java)
                        .getWechatToken(authResp.code)
                )
            )
        }

        override fun onClick(view: View) {}

        /**
         * The caller's onError runs only when the server answers with succ false. A transport
         * error shows the unbind failure toast and does not call it.
         */
        fun thirdUnbindLogin(id: String, onError: () -> Unit) {
            sendRequest(
                mActivity = v.mActivity as RxAppCompatActivity,
                shouldCache = true,
                onSuccess = {
                    if (it is EmptyEntity) {
                        // Only EmptyEntity results are checked. A result of any other type ends
                        // without a toast or a callback.
                        if (!it.succ) {
                            onError()
                        } else {
                            showToast(
                                v.mActivity as Context, v.mActivity.getString(
                                    R.string.personal_center_unbind_success
                                )
                            )
                        }
                    }
                },
                onError = {
                    it.printStackTrace()
                    showToast(
                        v.mActivity as Context, v.mActivity.getString(
                            R.string.personal_center_unbind_failure
                        )
                    )
                },
                onComplete = { },
                observables = arrayOf(
                    (v.requestInstance.create(KrorainaService::class.java) as KrorainaService)
                        .oauthUnbindUser(OauthUnbindUserParameter(id))
                )
            )
        }

        /**
         * Unlike the other requests in this file, this one passes shouldCache false. It is called
         * by the WeChat path with WECHAT_OPEN, and its when branches also handle IMP. Any other
         * source gets the toasts but no switch reset.
         */
        fun thirdBindUserAccount(oauthId: String, source: String) {
            sendRequest(
                mActivity = v.mActivity as RxAppCompatActivity,
                shouldCache = false,
                onSuccess = {
                    if (it is EmptyEntity) {
                        if (!it.succ) {
                            // Shows the message the server returned rather than the fixed failure
                            // string used for transport errors.
                            showToast(v.mActivity as Context, it.msg)

                            // Picks the switch to turn back off from source. For example, IMP
                            // resets mImpSwitchView and leaves the WeChat switch as it is.
                            when (source) {
                                "IMP" -> {
                                    v.mActivity.appChangeSwitchStatus = true
                                    v.mImpSwitchView.isChecked = false
                                }
                                "WECHAT_OPEN" -> {
                                    v.mActivity.appChangeSwitchStatus = true
                                    v.mWechatSwitchView.isChecked = false
                                }
                            }
                        } else {
                            // On success neither switch is changed here. The activity refreshes
                            // its bindings through the call below, after the toast is shown.
                            showToast(
                                v.mActivity as Context, v.mActivity.getString(
                                    R.string.personal_center_bind_success
                                )
                            )
                            // the new binding's id, for switching it off again here
                            v.mActivity.loadBindings()
                        }
                    }
                },
                onError = {
                    it.printStackTrace()
                    showToast(
                        v.mActivity as Context, v.mActivity.getString(
                            R.string.personal_center_bind_failure
                        )
                    )

                    when (source) {
                        "IMP" -> {
                            // Performs the same reset as for a server refusal, but only after the
                            // fixed bind failure toast.
                            v.mActivity.appChangeSwitchStatus = true
                            v.mImpSwitchView.isChecked = false
                        }
                        "WECHAT_OPEN" -> {
                            v.mActivity.appChangeSwitchStatus = true
                            v.mWechatSwitchView.isChecked = false
                        }
                    }
                },
                onComplete = { },
                observables = arrayOf(
                    (v.requestInstance.create(KrorainaService::class.java) as KrorainaService)
                        .oauthBindUser(OauthBindUserParameter(oauthId))
                )
            )
        }

    }

}
