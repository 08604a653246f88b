/*
 * Runs the sign-in screen's flows and brings each to one ending. login() sends the request, stores
 * the answer as the current user and in Realm, then calls refreshLoginStatus. That reloads the
 * user's rights, and loginStatusRefreshed either opens the hub or starts a platform authorization.
 * Account login goes through the view's checkInfoIsRight and then loginRequest with a captcha key.
 * Phone login needs an SMS first and sends back the uuid that answer carried. WeChat login goes
 * through thirdLoginRequest, which trades the code for a token and the token for a profile.
 */
package com.solrobex.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import cn.tortaren.www.frame.util.validateIsPhoneCode

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.account.forget.ForgetActivity
import com.solrobex.account.register.RegisterActivity
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.KrorainaService
import com.solrobex.api.LoginEntity
import com.solrobex.api.LoginParameter
import com.solrobex.api.PhoneCodeLoginParameter
import com.solrobex.api.SendSmsCodeEntity
import com.solrobex.api.SendSmsCodeParameter
import com.solrobex.api.WChatTokenEntity
import com.solrobex.constant.IMP_LOGIN_CODE
import com.solrobex.constant.login
import com.solrobex.constant.thirdLogin
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.realm.UserAccountInfoRealm
import com.solrobex.webview.WebViewActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth

import io.realm.Realm

import org.greenrobot.eventbus.EventBus

/**
 * The sign-in screen: account and password, phone and SMS code, WeChat and IMP.
 */
class LoginActivityContract {

    interface LoginActivityView : BaseContract.BaseView {
        val mAccountView: AppCompatEditText
        val mPasswordView: AppCompatEditText
        val mLoginView: AppCompatTextView
        val mForgetView: AppCompatTextView
        val mRegisterView: AppCompatTextView
        val mWechatLoginView: AppCompatImageView
        val mImpLoginView: AppCompatImageView
        val mActivity: LoginActivity
        val mProgressBar: ProgressBar
        val mLoginLayout: LinearLayoutCompat
        val mDefaultLoginLayout: LinearLayoutCompat
        val mPhoneLoginByCodeLayout: ConstraintLayout
        val mPhoneLoginByCodeView: AppCompatTextView
        val mPhoneNumberET: AppCompatEditText
        val mCodeET: AppCompatEditText
        val mSendCodeTV: AppCompatTextView
        fun checkInfoIsRight()
    }

    class LoginActivityPresenter(val v: LoginActivityView) :
        BaseContract.BasePresenter<LoginActivityView>(v) {

        companion object {
            /** The platform codes of the first platform picker's rows that pass a `type`. */
            private val PICKER_TYPES = mapOf(2 to "TWITTER", 4 to "YANGSHIPIN", 5 to "DOUYIN", 8 to "BILIBILI", 9 to "LINKEDIN")
        }

        /**
         * True while the phone and SMS code form is shown instead of account and password.
         */
        private var isPhoneCodeLogin = false

        /**
         * The key the SMS request answers with; the phone login sends it back.
         */
        private var uuid = ""

        /**
         * False while the countdown runs, so taps on the send-code button are ignored until
         * onFinish sets it back.
         */
        private var isSendCodeViewClick = true

        override fun onCreateView() {
            v.mLoginLayout.setOnClickListener(this)
            v.mForgetView.setOnClickListener(this)
            v.mRegisterView.setOnClickListener(this)
            v.mWechatLoginView.setOnClickListener(this)
            v.mImpLoginView.setOnClickListener(this)
            v.mPhoneLoginByCodeView.setOnClickListener(this)
            v.mSendCodeTV.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            when (view) {
                // The same button submits either form. The account form goes to the view for
                // checking first.
                v.mLoginLayout -> if (isPhoneCodeLogin) phoneLoginRequest() else v.checkInfoIsRight()
                v.mForgetView -> v.mActivity.startActivity(Intent(v.mActivity, ForgetActivity::class.java))
                // The picker's two extras are passed on unchanged, as they are what
                // loginStatusRefreshed reads to decide where sign-in leads.
                v.mRegisterView -> v.mActivity.startActivity(
                    Intent(v.mActivity, RegisterActivity::class.java)
                        .putExtra("isFirstInstallAuthorPlatform", v.mActivity.intent.getBooleanExtra("isFirstInstallAuthorPlatform", false))
                        .putExtra("type", v.mActivity.intent.getIntExtra("type", 0))
                )
                v.mWechatLoginView -> {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    // WeChat echoes the state back in its answer, where it can be matched with
                    // this request.
                    req.state = "solrobex_login"
                    KrorainaApplication.wxApi.sendReq(req)
                }
                // The IMP page is opened for a result, and its answer comes back with
                // IMP_LOGIN_CODE as the request code.
                v.mImpLoginView -> v.mActivity.startActivityForResult(
                    Intent(v.mActivity, WebViewActivity::class.java)
                        .putExtra("title", "IMP")
                        .putExtra("url", KrorainaApplication.mInstance.getBaseRequestUrl() + "mobile/imp/login"),
                    IMP_LOGIN_CODE
                )
                v.mPhoneLoginByCodeView -> {
                    // The flag and both layouts flip together, so the submit button always acts on
                    // the form that is on screen.
                    isPhoneCodeLogin = !isPhoneCodeLogin
                    v.mDefaultLoginLayout.visibility = if (isPhoneCodeLogin) View.GONE else View.VISIBLE
                    v.mPhoneLoginByCodeLayout.visibility = if (isPhoneCodeLogin) View.VISIBLE else View.GONE
                }
                v.mSendCodeTV -> if (isSendCodeViewClick) {
                    // The phone number is checked before the captcha, so a malformed number never
                    // brings up the captcha.
                    if (!validateIsPhoneCode(v.mPhoneNumberET.text.toString().trim())) {
                        showToast(v.mActivity, v.mActivity.getString(R.string.hint_please_input_correct_phone_number))
                    } else {
                        // Only the captcha's second value, the key, is used, and it goes with the
                        // SMS request.
                        AliyunCaptchaDialog(v.mActivity) { _, key -> sendSms(key) }.show()
                    }
                }
            }
        }

        /**
         * Account and password were checked by the view; the captcha's key goes with them.
         */
        fun loginRequest() {
            // The login request is built and sent only when the captcha dialog calls back with its
            // key.
            AliyunCaptchaDialog(v.mActivity) { _, key ->
                login(
                    v.requestInstance.create(KrorainaService::class.java).login(
                        LoginParameter(
                            v.mAccountView.text.toString().trim(),
                            v.mPasswordView.text.toString().trim(),
                            "",
                            key
                        )
                    ),
                    v.mAccountView.text.toString().trim(),
                    v.mPasswordView.text.toString().trim()
                )
            }.show()
        }

        private fun phoneLoginRequest() {
            // Checks run in order: the phone number's format, then a non-empty code. Only then is
            // the login sent, with the uuid from the last good SMS answer, which is empty if none
            // has come.
            when {
                !validateIsPhoneCode(v.mPhoneNumberET.text.toString().trim()) ->
                    showToast(v.mActivity, v.mActivity.getString(R.string.hint_please_input_correct_phone_number))
                TextUtils.isEmpty(v.mCodeET.text.toString().trim()) ->
                    showToast(v.mActivity, v.mActivity.getString(R.string.hint_please_input_short_message_verification_code))
                else -> login(
                    v.requestInstance.create(KrorainaService::class.java).phoneLogin(
                        PhoneCodeLoginParameter(
                            uuid,
                            v.mCodeET.text.toString().trim(),
                            v.mPhoneNumberET.text.toString().trim(),
                            "login"
                        )
                    ),
                    v.mPhoneNumberET.text.toString().trim(),
                    ""
                )
            }
        }

        /**
         * A good answer stores the account in Realm and refreshes the login status; any other
         * shows the server's message.
         */
        private fun login(request: io.reactivex.rxjava3.core.Observable<LoginEntity>, username: String, password: String) {
            // The button is disabled and shows the loading text so a second tap cannot send a
            // second login. The third handler below turns it back.
            v.mLoginLayout.isEnabled = false
            v.mLoginView.text = v.mActivity.getString(R.string.login_loading)
            v.mProgressBar.visibility = View.VISIBLE
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is LoginEntity) {
                        if (it.succ) {
                            // The in-memory user, the login flags and the workspace are all set
                            // before the Realm write and the rights reload.
                            KrorainaApplication.userInfoEntity = it.data
                            login = true
                            thirdLogin = false
                            workplaceId = it.data.defaultWorkSpace
                            // use closes the Realm instance after the transaction.
                            // copyToRealmOrUpdate either writes a new UserAccountInfoRealm or
                            // replaces the stored one that has the same primary key.
                            Realm.getDefaultInstance().use { r -> r.executeTransaction { realm ->
                                realm.copyToRealmOrUpdate(
                                    UserAccountInfoRealm(
                                        username,
                                        password,
                                        "",
                                        "",
                                        it.data.id,
                                        it.data.appToken ?: "",
                                        it.data.nick ?: "",
                                        it.data.email ?: "",
                                        it.data.company ?: "",
                                        it.data.avatar ?: "",
                                        it.data.randomPassword,
                                        v.mActivity.applicationInfo.uid.toString()
                                    )
                                )
                            } }
                            refreshLoginStatus()
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // A failed request only toasts, and the form stays as it was for another try.
                    it.printStackTrace()
                    showToast(v.mActivity, v.mActivity.getString(R.string.login_error))
                },
                {
                    v.mLoginView.text = v.mActivity.getString(R.string.login_login_button)
                    v.mLoginLayout.isEnabled = true
                    v.mProgressBar.visibility = View.GONE
                },
                request
            )
        }

        private fun sendSms(captchaVerifyParam: String) {
            sendRequest(
                v.mActivity,
                false,
                {
                    if (it is SendSmsCodeEntity) {
                        if (it.succ) {
                            // The key is kept for phoneLoginRequest. The countdown starts only
                            // after a good answer, so a refused request leaves the button usable.
                            uuid = it.key
                            myCountDownTimer.start()
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                SendSmsErrorHandler,
                SendSmsDoneHandler,
                v.requestInstance.create(KrorainaService::class.java).sendSmsCode(
                    SendSmsCodeParameter(v.mPhoneNumberET.text.toString().trim(), "+86", "login", captchaVerifyParam)
                )
            )
        }

        /**
         * The countdown runs 60,000 ms in steps of 1,000 ms. For example, 59,400 ms left shows 59,
         * because the division by 1000 drops the rest.
         */
        private val myCountDownTimer = object : CountDownTimer((1000 * 60).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The flag is cleared on every tick, which keeps the button locked for the whole
                // minute.
                isSendCodeViewClick = false
                v.mSendCodeTV.text =
                    String.format(v.mActivity.getString(R.string.sent_a_few_seconds), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                isSendCodeViewClick = true
                // After the minute, the button reads as resend and takes taps again.
                v.mSendCodeTV.text = v.mActivity.getString(R.string.resend)
            }
        }

        /**
         * Reloads the signed-in user's rights, then lands on the hub; when the first platform
         * picker sent the user here, the chosen platform's authorization starts instead, and its
         * answer (LoginActivity.onActivityResult) leads on to the hub.
         */
        fun refreshLoginStatus() {
            sendRequest(
                v.mActivity,
                false,
                { loginStatusRefreshed() },
                RefreshLoginStatusErrorHandler,
                RefreshLoginStatusDoneHandler,
                v.requestInstance.create(KrorainaService::class.java).getUserCompetence(init = "init")
            )
        }

        /** After the rights are reloaded (here, or by a binding screen above this one). */
        fun loginStatusRefreshed() {
            val intent = v.mActivity.intent
            // An explicit "platform" extra wins; otherwise the "type" extra is looked up in
            // PICKER_TYPES. For example, type 5 gives "DOUYIN", while 0 (the default) or 3 gives
            // null, which leads to the hub.
            val platform = intent.getStringExtra("platform") ?: PICKER_TYPES[intent.getIntExtra("type", 0)]
            if (intent.getBooleanExtra("isFirstInstallAuthorPlatform", false) && platform != null) {
                // Authorization runs only when the picker flag is set and a platform was found.
                // This activity is not finished here, so it stays open for the answer.
                AuthorPlatformActivity.authorize(v.mActivity, platform)
            } else {
                v.mActivity.startActivity(Intent(v.mActivity, IndexActivity::class.java))
                // Subscribers on the default bus get the string event "loginResult" before this
                // screen finishes.
                EventBus.getDefault().post("loginResult")
                v.mActivity.finish()
            }
        }

        /**
         * WeChat's answer: the code buys a token, the token the user's profile, and the profile
         * is checked against the bound accounts (ThirdLoginUserInfoHandler).
         */
        fun thirdLoginRequest(resp: SendAuth.Resp) {
            // newBuilder copies the app's Retrofit setup and only swaps the base URL, so the
            // WeChat calls share its converters and client. The system property
            // solrobex.wechatUrl, when set, overrides the default address.
            val weChatService = v.requestInstance.newBuilder()
                .baseUrl(System.getProperty("solrobex.wechatUrl") ?: "https://api.weixin.qq.com/")
                .build()
                .create(KrorainaService::class.java)
            sendRequest(
                v.mActivity,
                false,
                { tokenEntity ->
                    if (tokenEntity is WChatTokenEntity) {
                        // The profile request is nested in the token handler because it needs the
                        // token's access_token and openid. Missing values are sent as empty
                        // strings.
                        sendRequest(
                            v.mActivity,
                            false,
                            ThirdLoginUserInfoHandler(this, tokenEntity),
                            ThirdLoginUserInfoNoOpError,
                            ThirdLoginUserInfoNoOpDone,
                            weChatService.getWechatUserInfo(tokenEntity.access_token ?: "", tokenEntity.openid ?: "")
                        )
                    }
                },
                ThirdLoginNoOpError,
                ThirdLoginNoOpDone,
                weChatService.getWechatToken(resp.code)
            )
        }
    }
}
