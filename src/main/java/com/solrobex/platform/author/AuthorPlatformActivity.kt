/*
 * Lists the user's authorized accounts and starts authorization for new or expired ones. One call
 * to getAuthorInfo sends two requests, and AuthorInfoResult tells the answers apart by type:
 * account groups refill the shared data list, and the balance answer refills packageQuotaInfos.
 * Authorization results return through onActivityResult, where VK answers go to the VK SDK and
 * answers with code 275 show a message and reload. The list also reloads when EventBus delivers
 * "refreshPlatform".
 */
package com.solrobex.platform.author

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.MyOauthUserGroupByTypeEntity
import com.solrobex.api.OauthInfoEntity
import com.solrobex.api.PackageQuota
import com.solrobex.api.UserSummaryBalanceEntry
import com.solrobex.platform.author.adapter.AuthorPlatformAdapter
import com.solrobex.platform.author.dialog.ChoosePlatformDialog
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.platform.vk.ChooseCommunitiesActivity
import com.solrobex.platform.yangshipin.YangshipinAuthorActivity
import com.solrobex.webview.WebViewActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

/**
 * The authorized social accounts: the list by platform, unfreezing a frozen account, and
 * adding a platform through ChoosePlatformDialog, which checks the package's permission
 * (allPerms) and account quota (packageQuotaInfos). A platform is authorized on the web page
 * (WebViewActivity, answer 275), VK through the VK SDK and its communities, CCTV-video by ID.
 */
class AuthorPlatformActivity :
    KrorainaBaseActivity<AuthorPlatformActivityContract.AuthorPlatformActivityPresenter, AuthorPlatformActivityContract.AuthorPlatformActivityView>(),
    AuthorPlatformActivityContract.AuthorPlatformActivityView {

    override val mActivity: AuthorPlatformActivity
        get() = this

    /** The signed-in user's package permissions (oauth:<platform>, …). */
    val allPerms: ArrayList<String>?
        get() = KrorainaApplication.userInfoEntity.allPerms

    /** The package's quotas and balances (summary_balance), ACCOUNT and <PLATFORM>_ACCOUNT among them. */
    val packageQuotaInfos = ArrayList<PackageQuota>()

    /**
     * The adapter draws this list, and AuthorInfoResult refills it in place before notifying.
     */
    private val data = ArrayList<OauthInfoEntity>()

    private val adapter by lazy {
        // The unfreeze callback ignores its first argument and passes only the account id to the
        // presenter.
        AuthorPlatformAdapter(data, this) { _, id -> mPresenter.unfreezeAccount(id) }
    }

    private val oAuthHintDialog: PlatformQuotaTipDialog by lazy {
        // The content text is set in onActivityResult before each show, and only the right button
        // stays visible.
        PlatformQuotaTipDialog(this, "", 0, "") {
        }.apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setCloseButtonVisibility(View.GONE)
        }
    }

    override fun getPresenterInstance() = AuthorPlatformActivityContract.AuthorPlatformActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_author_platform)
        setTitle(getString(R.string.personal_center_author_platform))
        // These lookups depend on the layout set just above.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter.setOnReauthorizeListener(AccountReauthorize(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<AppCompatTextView>(R.id.addPlatformView).setOnClickListener {
            ChoosePlatformDialog(this, ChoosePlatformResult(this)).show()
        }
        // Registration is paired with unregister in onDestroy, and onEvent is the subscriber
        // EventBus calls.
        EventBus.getDefault().register(this)
        getAuthorInfo()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Reloads the accounts by platform and the package's quotas. */
    fun getAuthorInfo() {
        // Both observables share one result callback, while the error and completion handlers do
        // nothing.
        sendRequest(this, false, AuthorInfoResult(this), {}, {},
            retrofit.create(KrorainaService::class.java).getMyOauthUserGroupByType(),
            retrofit.create(KrorainaService::class.java).summaryBalance())
    }

    /** ChooseCommunitiesActivity asks for this when it closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        if (event == "refreshPlatform") getAuthorInfo()
    }

    /** Starts the authorization of a platform code as ChoosePlatformDialog reports it. */
    fun authorize(platform: String) = authorize(this, platform)

    companion object {
        /** The same from any screen: [activity] gets the answer (275, or the VK SDK's). */
        fun authorize(activity: Activity, platform: String) {
            when (platform) {
                "YANGSHIPIN" -> activity.startActivityForResult(Intent(activity, YangshipinAuthorActivity::class.java), 275)
                "VK" -> VK.login(activity, arrayListOf(VKScope.WALL, VKScope.GROUPS, VKScope.PHOTOS, VKScope.VIDEO, VKScope.OFFLINE))
                else -> activity.startActivityForResult(
                    Intent(activity, WebViewActivity::class.java)
                        .putExtra("title", activity.getString(R.string.personal_center_author_platform))
                        .putExtra("url", KrorainaApplication.mInstance.getBaseRequestUrl() +
                                "mobile/oauth/${platform.lowercase()}?token=${KrorainaApplication.userInfoEntity.appToken}"),
                    275
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = object : VKAuthCallback {
            override fun onLogin(token: VKAccessToken) {
                // The screen gets the VK accounts as they stood at the last reload, as an
                // ArrayList extra.
                startActivity(Intent(this@AuthorPlatformActivity, ChooseCommunitiesActivity::class.java)
                    .putExtra("userOauthData", ArrayList(this@AuthorPlatformActivity.data.filter { it.oauthType == "VK" })))
            }

            override fun onLoginFailed(authException: Int) {
                showToast(this@AuthorPlatformActivity, getString(R.string.personal_center_authorize_failure))
            }
        }
        // VK.onActivityResult returns whether the SDK took the answer, and only an answer it did
        // not take reaches super.
        if (data == null || !VK.onActivityResult(requestCode, resultCode, data, callback)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        // Both the request code and the result code must be 275, so a page closed any other way
        // changes nothing.
        if (requestCode == 275 && resultCode == 275 && data != null) {
            if (data.getStringExtra("isAuth") == "true") {
                showToast(this, getString(R.string.personal_center_authorize_success))
            } else {
                // The page's "result" text is shown when present, otherwise a generic failure
                // message.
                oAuthHintDialog.setContentText(data.getStringExtra("result") ?: getString(R.string.personal_center_authorize_failure))
                oAuthHintDialog.show()
            }
            // The list reloads after success and after failure alike.
            getAuthorInfo()
        }
    }

    /** The dialog's rows pass their checks before they get here. */
    class ChoosePlatformResult(private val activity: AuthorPlatformActivity) : (String, android.app.Dialog) -> Unit {
        override fun invoke(platform: String, dialog: android.app.Dialog) {
            // The dialog closes before the authorization screen opens.
            dialog.dismiss()
            activity.authorize(platform)
        }
    }

    /** 去授权 on an unauthorized account authorizes its platform again. */
    class AccountReauthorize(private val activity: AuthorPlatformActivity) : AuthorPlatformAdapter.ReauthorizeListener {
        /**
         * The account's type is the platform code, so the same authorize path runs as for adding a
         * platform.
         */
        override fun onReauthorize(type: String) = activity.authorize(type)
    }

    /** Fills the list from the accounts by platform, and the quotas from the package summary. */
    class AuthorInfoResult(private val activity: AuthorPlatformActivity) : (Any) -> Unit {
        override fun invoke(it: Any) {
            // Both requests from getAuthorInfo answer here, and the check on type makes their
            // arrival order irrelevant.
            when (it) {
                is MyOauthUserGroupByTypeEntity -> if (it.succ) {
                    activity.data.clear()
                    // Groups are flattened in order, so accounts of one platform stay together.
                    it.data.forEach { type -> activity.data.addAll(type.oauthUsers) }
                    activity.adapter.notifyDataSetChanged()
                } else {
                    showToast(activity, it.msg)
                }
                is UserSummaryBalanceEntry -> if (it.succ) {
                    // An unsuccessful balance answer keeps the previous quotas.
                    activity.packageQuotaInfos.clear()
                    activity.packageQuotaInfos.addAll(it.data.balanceList)
                }
            }
        }
    }
}
