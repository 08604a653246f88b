/*
 * Shows the signed-in user's account-security screen: two rows open the change-password and
 * delete-account screens, and two switches show and change the WeChat and IMP bindings.
 * loadBindings asks the presenter for the current bindings and sets the switches from them. A
 * user's flip turns into a sign-in for binding or into an unbind request. A WeChat result arrives
 * through EventBus, and an IMP result comes back from WebViewActivity. The appChangeSwitchStatus
 * flag, raised only by setSwitch, lets the code set a switch without its listener treating the
 * change as the user's.
 */
package com.solrobex.account

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.account.change.ChangePasswordActivity
import com.solrobex.account.delete.DeleteAccountActivity
import com.solrobex.api.AuthTokenParameter
import com.solrobex.api.CheckThirdAccountParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.LoginEntity
import com.solrobex.api.OauthLoginInfoEntity
import com.solrobex.constant.IMP_LOGIN_CODE
import com.solrobex.webview.WebViewActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Retrofit

/**
 * Account and security: change the password, delete the account, and bind or unbind the WeChat
 * and IMP sign-ins.
 */
class AccountActivity :
    KrorainaBaseActivity<AccountActivityContract.AccountActivityPresenter, AccountActivityContract.AccountActivityView>(),
    AccountActivityContract.AccountActivityView {

    /**
     * A getter, not a stored value, so the presenter always reaches this activity.
     */
    override val mActivity: AccountActivity get() = this
    /**
     * Resolved on first use, which must come after the layout is set in onCreate.
     */
    override val mWechatSwitchView: SwitchCompat by lazy { findViewById<SwitchCompat>(R.id.wechatSwitchView) }
    override val mImpSwitchView: SwitchCompat by lazy { findViewById<SwitchCompat>(R.id.impSwitchView) }

    /**
     * Set when the code (not the user) flips a switch, so its listener lets the change pass.
     */
    var appChangeSwitchStatus = false

    /**
     * Made on first use and kept for the activity's life.
     */
    val loadingDialog: LoadingFragmentDialog by lazy { LoadingFragmentDialog.getInstance("", false) }

    /**
     * The bound third-party sign-ins, by source ("WECHAT_OPEN", "IMP") → id.
     */
    private val boundIds = HashMap<String, String>()

    override fun getPresenterInstance() = AccountActivityContract.AccountActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_account)
        setTitle(getString(R.string.account_security))
        findViewById<LinearLayoutCompat>(R.id.changePasswordLayout).setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
        }
        findViewById<LinearLayoutCompat>(R.id.deleteAccountLayout).setOnClickListener {
            startActivity(Intent(this, DeleteAccountActivity::class.java))
        }
        // Each switch gets its own listener that carries the source key, so one class serves both
        // the WeChat and the IMP switch.
        mWechatSwitchView.setOnCheckedChangeListener(SwitchListener(this, "WECHAT_OPEN"))
        mImpSwitchView.setOnCheckedChangeListener(SwitchListener(this, "IMP"))
        // Registered here and unregistered in onDestroy, so WeChat responses reach only a live
        // screen.
        EventBus.getDefault().register(this)
        loadBindings()
    }

    fun loadBindings() {
        mPresenter.oauthLoginUser { entity: OauthLoginInfoEntity ->
            boundIds.clear()
            entity.data.forEach { boundIds[it.source] = it.id }
            setSwitch(mWechatSwitchView, boundIds.containsKey("WECHAT_OPEN"))
            setSwitch(mImpSwitchView, boundIds.containsKey("IMP"))
        }
    }

    private fun setSwitch(switch: SwitchCompat, checked: Boolean) {
        // The flag is raised only when the state really changes, because setting the same value
        // fires no listener, and a raised flag would then wrongly swallow the user's next flip.
        if (switch.isChecked != checked) {
            appChangeSwitchStatus = true
            switch.isChecked = checked
        }
    }

    /**
     * On: WeChat's or IMP's sign-in starts the binding; off: the binding is dropped (and the
     * switch goes back on if the server refuses).
     */
    private class SwitchListener(val activity: AccountActivity, val source: String) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // A change made by the code is consumed here: the flag is reset and nothing is sent.
            if (activity.appChangeSwitchStatus) {
                activity.appChangeSwitchStatus = false
                return
            }
            if (isChecked) {
                if (source == "WECHAT_OPEN") {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    // The request carries a non-empty state, which weChatLoginResponse requires
                    // before it forwards a response.
                    req.state = "solrobex_bind"
                    KrorainaApplication.wxApi.sendReq(req)
                } else {
                    // The IMP sign-in runs in a web page, and its result comes back in
                    // onActivityResult under IMP_LOGIN_CODE.
                    activity.startActivityForResult(
                        Intent(activity, WebViewActivity::class.java)
                            .putExtra("title", "IMP")
                            .putExtra("url", KrorainaApplication.mInstance.getBaseRequestUrl() + "mobile/imp/login"),
                        IMP_LOGIN_CODE
                    )
                }
            } else {
                // Unbinds by the id that loadBindings stored for this source; the lambda runs when
                // the unbind does not go through and turns the switch back on through setSwitch,
                // so no second request is sent.
                activity.mPresenter.thirdUnbindLogin(activity.boundIds[source] ?: "") {
                    activity.setSwitch(buttonView as SwitchCompat, true)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLoginResponse(resp: SendAuth.Resp) {
        // Responses with a null or empty state are ignored.
        if (!resp.state.isNullOrEmpty()) {
            mPresenter.thirdLoginRequest(resp)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != IMP_LOGIN_CODE) return
        // A cancelled or failed IMP sign-in (any other result code, or no data) turns the switch
        // back off.
        if (resultCode != IMP_LOGIN_CODE || data == null) {
            setSwitch(mImpSwitchView, false)
            return
        }
        // Missing impInfo is read as an empty object, so each optString below gives an empty
        // string.
        val imp = JSONObject(data.getStringExtra("impInfo") ?: "{}")
        val id = imp.optString("id")
        sendRequest(
            this,
            false,
            {
                if (it is LoginEntity) {
                    // When the check reports no success, the IMP id it returns is bound to this
                    // account; when it reports success, the toast says the IMP account belongs to
                    // another account, and the switch is turned back off.
                    if (!it.succ) {
                        mPresenter.thirdBindUserAccount(it.data.id ?: "", "IMP")
                    } else {
                        showToast(this, getString(R.string.personal_center_bind_other_kroraina_account))
                        setSwitch(mImpSwitchView, false)
                    }
                }
            },
            {
                // A failed network check also resets the switch, so the screen never shows a
                // binding that was not made.
                it.printStackTrace()
                showToast(this, getString(R.string.personal_center_bind_failure))
                setSwitch(mImpSwitchView, false)
            },
            {},
            retrofit.create(KrorainaService::class.java).checkThirdBindStatus(
                CheckThirdAccountParameter(
                    id, imp.optString("realName"), imp.optString("realName"), "", "", "", "",
                    imp.optString("mail"), "", "IMP",
                    AuthTokenParameter("", "", id, id, "", id),
                    ""
                )
            )
        )
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
