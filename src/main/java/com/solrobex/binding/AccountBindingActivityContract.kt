/*
 * Drives the two screens that link a third-party sign-in to an account. The first presenter sends
 * a tap on login or register to the matching screen. It forwards the oauthId, source and
 * thirdAccountUUID held by the view, plus the isFirstInstallAuthorPlatform and type extras of its
 * own intent. The second presenter checks the typed account and password. It then sends one bind
 * request carrying the oauthId from its intent and the activity's source, and locks the bind
 * button and shows progress until the request's last callback undoes both. refreshLoginStatus is a
 * separate request whose success is announced on the EventBus.
 */
package com.solrobex.binding

import android.content.Intent
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.account.register.RegisterActivity
import com.solrobex.api.BindKrorainaAccountParameter
import com.solrobex.api.KrorainaService

import org.greenrobot.eventbus.EventBus

/**
 * Linking a third-party sign-in that no account knows yet: AccountBindingActivity offers "log in
 * to an existing account" (HaveAccountBindingActivity) or "register".
 */
class AccountBindingActivityContract {

    /**
     * The three identifiers are forwarded unchanged to whichever screen comes next.
     */
    interface AccountBindingActivityView : BaseContract.BaseView {
        val mLoginView: AppCompatTextView
        val mRegisterView: AppCompatTextView
        val mActivity: AccountBindingActivity
        val oauthId: String
        val thirdAccountUUID: String
        val source: String
    }

    class AccountBindingActivityPresenter(val v: AccountBindingActivityView) :
        BaseContract.BasePresenter<AccountBindingActivityView>(v) {

        override fun onCreateView() {
            v.mLoginView.setOnClickListener(this)
            v.mRegisterView.setOnClickListener(this)
        }

        /**
         * Taps on any other view return before an intent exists, so nothing starts. Both targets
         * get the same five extras, and only register also gets isBindAccount true.
         */
        override fun onClick(view: View?) {
            val intent = when (view) {
                v.mLoginView -> Intent(v.mActivity, HaveAccountBindingActivity::class.java)
                v.mRegisterView -> Intent(v.mActivity, RegisterActivity::class.java).putExtra("isBindAccount", true)
                else -> return
            }
            intent.putExtra("oauthId", v.oauthId)
            intent.putExtra("source", v.source)
            intent.putExtra("thirdAccountUUID", v.thirdAccountUUID)
            // Defaults of false and 0 mean the next screen always receives both extras, even when
            // this screen was opened without them.
            intent.putExtra("isFirstInstallAuthorPlatform", v.mActivity.intent.getBooleanExtra("isFirstInstallAuthorPlatform", false))
            intent.putExtra("type", v.mActivity.intent.getIntExtra("type", 0))
            v.mActivity.startActivity(intent)
        }
    }

    /**
     * Widgets of the login-and-bind screen. mBindLayout is the tappable area, and mProgressBar
     * shows while the bind request runs.
     */
    interface HaveAccountBindingActivityView : BaseContract.BaseView {
        val mActivity: HaveAccountBindingActivity
        val mAccountView: AppCompatEditText
        val mPasswordView: AppCompatEditText
        val mBindLayout: LinearLayoutCompat
        val mBindView: AppCompatTextView
        val mProgressBar: ProgressBar
    }

    /**
     * Signs in to the existing account and links the third-party one to it in one request
     * (bindAccount); LoginResultHandler stores the session.
     */
    class HaveAccountBindingActivityPresenter(val v: HaveAccountBindingActivityView) :
        BaseContract.BasePresenter<HaveAccountBindingActivityView>(v) {

        override fun onCreateView() {
            v.mBindLayout.setOnClickListener(this)
        }

        /**
         * Both fields are trimmed, so "  abc  " is sent as "abc" and a field of spaces counts as
         * empty. The account is checked first, so when both are empty only the account message
         * shows.
         */
        override fun onClick(view: View?) {
            if (view != v.mBindLayout) return
            val account = v.mAccountView.text.toString().trim()
            val password = v.mPasswordView.text.toString().trim()
            when {
                account.isEmpty() -> showToast(v.mActivity, v.mActivity.getString(R.string.login_account_error))
                password.isEmpty() -> showToast(v.mActivity, v.mActivity.getString(R.string.login_password_error))
                else -> bindAccount(account, password)
            }
        }

        /**
         * The layout is disabled before sending, so further taps are not delivered while the bind
         * is pending. The last callback passed to sendRequest re-enables it and hides the progress
         * bar. A missing oauthId extra is sent as "".
         */
        private fun bindAccount(account: String, password: String) {
            v.mBindLayout.isEnabled = false
            v.mProgressBar.visibility = View.VISIBLE
            sendRequest(
                v.mActivity,
                true,
                LoginResultHandler(v.mActivity),
                LoginErrorHandler(v.mActivity),
                {
                    v.mBindLayout.isEnabled = true
                    v.mProgressBar.visibility = View.GONE
                },
                v.requestInstance.create(KrorainaService::class.java).bindAccount(
                    BindKrorainaAccountParameter(
                        account,
                        password,
                        v.mActivity.intent.getStringExtra("oauthId") ?: "",
                        v.mActivity.source
                    )
                )
            )
        }

        /**
         * First install with a platform to authorize: reload the user's rights in place; the login
         * screen beneath then authorizes the platform chosen in the first picker, as for a direct login.
         */
        fun refreshLoginStatus() {
            // The success callback posts the plain string event "loginStatusRefreshed" without
            // looking at the response.
            sendRequest(
                v.mActivity,
                false,
                { EventBus.getDefault().post("loginStatusRefreshed") },
                IgnoreErrorHandler,
                NoOpCallback,
                v.requestInstance.create(KrorainaService::class.java).getUserCompetence(init = "init")
            )
        }
    }
}
