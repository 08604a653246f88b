/*
 * Runs the sign-in screen. It checks typed credentials before passing them to the presenter, and
 * it handles the results of several outside authorization flows that come back through
 * onActivityResult. A VK result goes to the VK SDK callback, which fetches the user's administered
 * groups and then opens community selection with request code 2457. An IMP result sends its
 * identity to the backend, then either saves the session in Realm or passes control to account
 * binding. EventBus links this screen to others: it registers in onCreate, unregisters in
 * onDestroy, and handles string events and SendAuth responses on the main thread.
 */
package com.solrobex.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import cn.tortaren.www.frame.util.validateIsEmail
import cn.tortaren.www.frame.util.validateIsPhoneCode

import com.google.gson.Gson
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AuthTokenParameter
import com.solrobex.api.CheckThirdAccountParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.LoginEntity
import com.solrobex.api.VKCommunitiesInfo
import com.solrobex.api.VKCommunitiesInfoEntity
import com.solrobex.binding.AccountBindingActivity
import com.solrobex.constant.IMP_LOGIN_CODE
import com.solrobex.constant.setLogin
import com.solrobex.constant.setThirdLogin
import com.solrobex.index.IndexActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.platform.vk.ChooseCommunitiesActivity
import com.solrobex.realm.UserAccountInfoRealm
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.requests.VKRequest

import io.realm.Realm

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Retrofit

class LoginActivity :
        KrorainaBaseActivity<LoginActivityContract.LoginActivityPresenter, LoginActivityContract.LoginActivityView>(),
        LoginActivityContract.LoginActivityView {

    /**
     * Is set only in onCreate from the "changeAccountInfo" extra. Its first key is used as the
     * account text and that key's value as the password.
     */
    private var changeAccountInfo: HashMap<String, String>? = null

    /**
     * The presenter is built with this activity as its view, so presenter calls reach the view
     * members declared below.
     */
    override fun getPresenterInstance(): LoginActivityContract.LoginActivityPresenter = LoginActivityContract.LoginActivityPresenter(this)

    /**
     * Each view property is resolved lazily on first access, and in this class they are first used
     * after setLayoutId has run in onCreate.
     */
    override val mAccountView: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.accountView) }

    override val mPasswordView: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.passwordView) }

    override val mLoginView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.loginView) }

    override val mForgetView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.forgetView) }

    override val mRegisterView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.registerView) }

    override val mWechatLoginView: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.wechatLoginView) }

    override val mImpLoginView: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.impLoginView) }

    /**
     * Exposes this activity to the presenter through the contract, for launching screens and
     * showing toasts.
     */
    override val mActivity: LoginActivity
        get() = this

    /**
     * Supplies the base class's Retrofit instance, so presenter requests and the IMP request below
     * use the same client.
     */
    override fun getRequestInstance(): Retrofit = getRetrofit()

    override val mProgressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
    override val mLoginLayout: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.loginLayout) }
    override val mDefaultLoginLayout: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.defaultLoginLayout) }
    override val mPhoneLoginByCodeLayout: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.phoneLoginByCodeLayout) }

    override val mPhoneLoginByCodeView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.phoneLoginByCodeView) }

    override val mPhoneNumberET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.phoneNumberET) }

    override val mCodeET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.codeET) }

    override val mSendCodeTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.sendCodeTV) }

    /**
     * Sets the layout before any lazy view is touched. It can then prefill the form and trigger
     * login at once when switching accounts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_login)

        // Ends any existing VK session, so a VK authorization started from this screen does not
        // reuse an earlier one.
        VK.logout()
        if (intent.getSerializableExtra("changeAccountInfo") != null) {
            // When the map has several entries, the entry picked by keys.first() depends on
            // HashMap iteration order. With one entry it is that account and its password.
            changeAccountInfo = intent.getSerializableExtra("changeAccountInfo") as HashMap<String, String>
            mAccountView.setText(changeAccountInfo?.keys?.first())
            mPasswordView.setText(changeAccountInfo?.get(changeAccountInfo?.keys?.first()))
            // Performs a click on the login layout, so any click handling attached to it runs with
            // the fields just filled in.
            findViewById<LinearLayoutCompat>(R.id.loginLayout).performClick()
        }

        setTitle("")
        // Must be undone in onDestroy. After this call, posted strings and SendAuth responses
        // reach the subscribers below.
        EventBus.getDefault().register(this)
    }

    /**
     * Checks in order and stops at the first failure. For example, "abc" is neither an email nor a
     * phone code, so it shows the account toast. A valid email with password "   " trims to empty
     * and shows the password toast. Only when both checks pass does the presenter start the
     * request.
     */
    override fun checkInfoIsRight() {
        when {
            !validateIsEmail(mAccountView.text.toString().trim()) && !validateIsPhoneCode(mAccountView.text.toString().trim()) -> showToast(
                this, getString(R.string.login_account_error)
            )

            mPasswordView.text.toString().trim().isEmpty() -> showToast(
                this, getString(R.string.login_password_error)
            )

            else -> mPresenter.loginRequest()
        }
    }

    /**
     * Calls the VK "groups.get" method with extended data. It defaults to the first 100 groups
     * (offset 0) for the given user.
     */
    private inner class VKGroupRequest(
        user_id: Int = 0,
        filter: String? = null,
        offset: Int = 0,
        count: Int = 100
    ) : VKRequest<ArrayList<VKCommunitiesInfo>>("groups.get") {
        init {
            addParam("user_id", user_id)
            addParam("filter", filter)
            addParam("offset", offset)
            addParam("count", count)
            addParam("extended", 1)
        }

        /**
         * Keeps only items whose is_closed is the string "0". For example, items marked "0", "1"
         * and "0" give a list of two.
         */
        override fun parse(r: JSONObject): ArrayList<VKCommunitiesInfo> {
            val list = ArrayList<VKCommunitiesInfo>()
            val response = r.getJSONObject("response")
            val vkCommunitiesInfoEntity = Gson().fromJson(response.toString(), VKCommunitiesInfoEntity::class.java)
            for (item in vkCommunitiesInfoEntity.items) {
                if (item.is_closed == "0") {
                    list.add(item)
                }
            }
            return list
        }
    }

    /**
     * On success it opens community selection with request code 2457. The matching branch in
     * onActivityResult then shows the success toast and goes to the index screen.
     */
    private inner class VKGroupsCallback(private val activity: AppCompatActivity) :
        VKApiCallback<ArrayList<VKCommunitiesInfo>> {
        override fun success(result: ArrayList<VKCommunitiesInfo>) {
            activity.startActivityForResult(Intent(activity, ChooseCommunitiesActivity::class.java), 2457)
        }

        override fun fail(error: Exception) {
            showToast(activity, activity.getString(R.string.personal_center_authorize_failure))
        }
    }

    /**
     * The VK SDK gets the first look at any result that has data. If it does not handle the
     * result, super gets it. Either way, the request-code branches below are still checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = object : VKAuthCallback {
            // Runs after VK authorization. It requests the groups the user administers (filter
            // "admin"), and VKGroupsCallback handles the answer.
            override fun onLogin(token: VKAccessToken) {
                // 用户成功通过授权，继续操作
                VK.execute(
                    VKGroupRequest(
                        user_id = VK.getUserId(),
                        filter = "admin",
                    ),
                    VKGroupsCallback(this@LoginActivity)
                )
            }

            override fun onLoginFailed(authException: Int) {
                // User didn't pass the authorization
            }
        }
        // The empty branch means the VK SDK consumed the result and reported it through the
        // callback above.
        if (data != null && VK.onActivityResult(requestCode, resultCode, data, callback)) {
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        // 第一方IMP授权结果
        if (resultCode == IMP_LOGIN_CODE && requestCode == IMP_LOGIN_CODE) {
            if (data == null) {
                return
            }
            // A missing "impInfo" extra becomes "{}", so every has() check below fails and each
            // field falls back to "". For example, {"id":"42"} gives "42" as the id in the record,
            // the request and the binding extra, while mail stays "".
            val impJsonStr = JSONObject(data.getStringExtra("impInfo") ?: "{}")
            // Locks the login layout and shows progress while the request runs. The third lambda
            // of sendRequest undoes this.
            mLoginLayout.isEnabled = false
            mLoginView.text = getString(R.string.login_loading)
            mProgressBar.visibility = View.VISIBLE

            sendRequest(this,
                true,
                {
                    if (it is LoginEntity) {
                        val entity = it
                        // A successful check stores the user globally, sets both login flags and
                        // writes the account to Realm before the presenter refreshes login status.
                        if (entity.succ) {
                            KrorainaApplication.userInfoEntity = entity.data
                            setLogin(true)
                            setThirdLogin(true)
                            // The use block closes the Realm instance after the transaction.
                            // copyToRealmOrUpdate replaces a stored record that has the same
                            // primary key instead of adding a second one.
                            Realm.getDefaultInstance().use { db -> db.executeTransaction { realm ->
                                realm.copyToRealmOrUpdate(
                                    UserAccountInfoRealm(
                                        "",
                                        "",
                                        if (impJsonStr.has("id")) impJsonStr.getString("id") else "",
                                        "IMP",
                                        entity.data.id,
                                        entity.data.appToken ?: "",
                                        entity.data.nick ?: "",
                                        entity.data.email ?: "",
                                        entity.data.company ?: "",
                                        entity.data.avatar ?: "",
                                        entity.data.randomPassword,
                                        applicationInfo.uid.toString()
                                    )
                                )
                            } }
                            mPresenter.refreshLoginStatus()
                        } else {
                            val bindingIntent = Intent(this@LoginActivity, AccountBindingActivity::class.java)
                            bindingIntent.putExtra(
                                "isFirstInstallAuthorPlatform",
                                intent.getBooleanExtra("isFirstInstallAuthorPlatform", false)
                            )
                            bindingIntent.putExtra("type", intent.getIntExtra("type", 0))
                            bindingIntent.putExtra("oauthId", entity.data.id!!)
                            bindingIntent.putExtra("source", "IMP")
                            bindingIntent.putExtra(
                                "thirdAccountUUID",
                                if (impJsonStr.has("id")) impJsonStr.getString("id") else ""
                            )
                            startActivity(bindingIntent)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    showToast(this, getString(R.string.login_error))
                },
                {
                    // Restores the button text, re-enables the layout and hides the progress bar
                    // that were changed before the request.
                    mLoginView.text = getString(R.string.login_login_button)
                    mLoginLayout.isEnabled = true
                    mProgressBar.visibility = View.GONE
                },
                getRetrofit().create(KrorainaService::class.java).checkThirdBindStatus(
                    CheckThirdAccountParameter(
                        if (impJsonStr.has("id")) impJsonStr.getString("id") else "",
                        if (impJsonStr.has("realName")) impJsonStr.getString("realName") else "",
                        if (impJsonStr.has("realName")) impJsonStr.getString("realName") else "",
                        "",
                        "",
                        "",
                        "",
                        if (impJsonStr.has("mail")) impJsonStr.getString("mail") else "",
                        "",
                        "IMP",
                        AuthTokenParameter(
                            "",
                            "",
                            if (impJsonStr.has("id")) impJsonStr.getString("id") else "",
                            if (impJsonStr.has("id")) impJsonStr.getString("id") else "",
                            "",
                            if (impJsonStr.has("id")) impJsonStr.getString("id") else ""
                        ),
                        ""
                    )
                )
            )
        } else if (requestCode == 275 && resultCode == 275) {
            // Both codes must be 275. The string extra "isAuth" must equal "true" to count as
            // success. Otherwise the dialog shows the returned "result" text, or the generic
            // failure text when it is absent.
            if (data != null) {
                if (data.getStringExtra("isAuth") == "true") {
                    showToast(this, getString(R.string.personal_center_authorize_success))
                } else {
                    oAuthHintDialog.setContentText(
                        data.getStringExtra("result") ?: getString(R.string.personal_center_authorize_failure)
                    )
                    oAuthHintDialog.show()
                }
                startActivity(Intent(this, IndexActivity::class.java))
                // This screen also subscribes to this event, so posting it from the main thread
                // also reaches event() here, which calls onBackPressed on this screen.
                EventBus.getDefault().post("closeRegisterActivity")
            }
        } else if (requestCode == 2457
            && resultCode == Activity.RESULT_OK
        ) {
            showToast(this, getString(R.string.personal_center_authorize_success))
            startActivity(Intent(this, IndexActivity::class.java))
            EventBus.getDefault().post("closeRegisterActivity")
        }
    }

    /**
     * Created on first use and shows only its right button. The empty action means that tapping it
     * does nothing beyond what the dialog does itself.
     */
    private val oAuthHintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(this, "", 0, "", {
        }).apply {
            this.setLeftButtonVisibility(View.GONE)
            this.setRightButtonText(this@LoginActivity.getString(R.string.i_know))
            this.setRightButtonVisibility(View.VISIBLE)
            this.setCloseButtonVisibility(View.GONE)
        }
    }

    /**
     * Unregisters before super.onDestroy, so a destroyed activity no longer receives posted
     * events.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When the screen was opened with isFirstInstallAuthorPlatform, leaving it opens the index
        // screen first. After that, the default back handling finishes this one.
        if (intent.getBooleanExtra("isFirstInstallAuthorPlatform", false)) {
            startActivity(Intent(this, IndexActivity::class.java))
        }
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    fun event(string: String) {
        // Any string other than the three below is ignored.
        when (string) {
            "closeLoginActivity" -> onBackPressed()
            "closeRegisterActivity" -> onBackPressed()
            // A binding's login (HaveAccountBindingActivity): this screen comes back on top, over
            // the binding screens, so that the authorization it starts answers it.
            "loginStatusRefreshed" -> {
                // CLEAR_TOP removes the screens above the existing instance. SINGLE_TOP reuses
                // that instance instead of creating a new one. The presenter is then told about
                // the refresh.
                startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                mPresenter.loginStatusRefreshed()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLoginResponse(resp: SendAuth.Resp) {
        // A response whose state is null or empty is dropped. Only responses with a state go to
        // the presenter's third-party login.
        if (!resp.state.isNullOrEmpty()) {
            mPresenter.thirdLoginRequest(resp)
        }
    }

    /**
     * This dialog and hintDialog below differ only in their message. Both show only a right button
     * whose action opens the index screen and posts "refreshOauthList".
     */
    val hintDialog1: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(this, "",
            0, getString(R.string.login_oauth_need_update_vip), LoginHintDialog1Action(this)).apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(this@LoginActivity.getString(R.string.login_go_to_index))
            setRightButtonVisibility(View.VISIBLE)
        }
    }

    /**
     * Used as the dialog's action. It holds this activity so the action can start the index screen
     * from it.
     */
    private class LoginHintDialog1Action(val activity: LoginActivity): () -> Unit {
        override fun invoke() {
            activity.startActivity(Intent(activity, IndexActivity::class.java))
            EventBus.getDefault().post("refreshOauthList")
        }
    }
    val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(this, "",
            0, getString(R.string.login_oauth_full), LoginHintDialogAction(this)).apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(this@LoginActivity.getString(R.string.login_go_to_index))
            setRightButtonVisibility(View.VISIBLE)
        }
    }

    /**
     * Does the same as LoginHintDialog1Action, for the dialog with the full-quota message.
     */
    private class LoginHintDialogAction(val activity: LoginActivity): () -> Unit {
        override fun invoke() {
            activity.startActivity(Intent(activity, IndexActivity::class.java))
            EventBus.getDefault().post("refreshOauthList")
        }
    }

}
