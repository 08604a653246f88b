/*
 * Hosts a platform list screen whose work is split with a presenter built from
 * PlatformActivityContract; the activity exposes its intent extras, lazily found views and list
 * adapters as overridden properties that the presenter reads. Account authorization results come
 * back either through the VK SDK callback or through request codes 275 and 1911. Every successful
 * path goes through platformAuthorizeUpdateUI, which reloads the presenter's platform data. The
 * activity is registered with EventBus between onCreate and onDestroy, so CCTVInfoEventEntity
 * events can refresh the adapters in mAdapterList.
 */
package com.solrobex.platform

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.OauthVKAppInfo
import com.solrobex.api.OauthVkAppParameter
import com.solrobex.event.CCTVInfoEventEntity
import com.solrobex.platform.adapter.PlatformFirstAdapter
import com.solrobex.platform.adapter.PlatformSecondAdapter
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import java.util.LinkedList

class PlatformActivity : KrorainaBaseFullActivity<PlatformActivityContract.PlatformActivityPresenter, PlatformActivityContract.PlatformActivityView>(), PlatformActivityContract.PlatformActivityView {

    /**
     * Set to true only by platformAuthorizeUpdateUI and read in onDestroy to decide whether
     * "refreshIndex" is posted.
     */
    private var isAuthorizeAccount = false
    override fun getPresenterInstance(): PlatformActivityContract.PlatformActivityPresenter {
        return PlatformActivityContract.PlatformActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * Starts as the "completeCCTVInfo" intent extra and is replaced by each CCTVInfoEventEntity
     * that arrives in eventPost.
     */
    var mCCTVInfoEventEntity: CCTVInfoEventEntity? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_platform)
        // The non-null cast throws if the extra is missing or has another type, so callers must
        // always pass it.
        mCCTVInfoEventEntity = intent.getSerializableExtra("completeCCTVInfo") as CCTVInfoEventEntity

        findViewById<RecyclerView>(R.id.recyclerView_platform).layoutManager = LinearLayoutManager(this)
        // First access to mAdapter here creates the DelegateAdapter and its VirtualLayoutManager.
        findViewById<RecyclerView>(R.id.recyclerView_platform).adapter = mAdapter
        // Paired with the unregister in onDestroy; eventPost only receives events between these
        // two calls.
        EventBus.getDefault().register(this)
        // Changing isChecked in code does not fire the checkbox's click listener, so callOnClick
        // is needed to run its select-all handling after the toggle.
        findViewById<AppCompatTextView>(R.id.tv_all).setOnClickListener {
            checkAll.isChecked = !checkAll.isChecked
            checkAll.callOnClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A new callback is built on every result; the VK SDK calls onLogin or onLoginFailed only
        // when it recognizes the result as its own.
        val callback: VKAuthCallback = object : VKAuthCallback {
            override fun onLogin(token: VKAccessToken) {
                // Handles the server reply; a reply that is not an OauthVKAppInfo is ignored, and
                // a reply with succ false shows its message and logs out of VK.
                val func1: (Any) -> Unit = {
                    (it as? OauthVKAppInfo)?.let { vkAppInfo ->
                        if (vkAppInfo.succ) {
                            // VK授权成功
                            // 更新UI等
                            platformAuthorizeUpdateUI()
                        } else {
                            // VK授权失败
                            showToast(this@PlatformActivity, vkAppInfo.msg)
                            VK.logout() //注销VK
                        }
                    }
                }
                // On a request error the VK session is also logged out, so the failure is handled
                // the same way as a rejected reply.
                val func2: (Throwable) -> Unit = {
                    // VK授权失败
                    showToast(this@PlatformActivity, getString(R.string.personal_center_anew_authorize_failure))
                    VK.logout() //注销VK
                }

                // The completion callback does nothing.
                val func3 = {

                }
                // The VK user id of the account that just logged in is the only account value sent
                // to the server.
                val userId = VK.getUserId().toString()

                sendRequest(
                    this@PlatformActivity as RxAppCompatActivity,
                    false,
                    func1,
                    func2,
                    func3,
                    getRetrofit().create(KrorainaService::class.java).oauthVKApp(
                        OauthVkAppParameter(userId, "", "", "VK", "", "", arrayListOf())
                    )
                )
            }

            override fun onLoginFailed(errorCode: Int) {
                showToast(this@PlatformActivity, getString(R.string.personal_center_authorize_failure))
            }
        }
        // Handle the VK login result.
        if (data == null || !VK.onActivityResult(requestCode, resultCode, data, callback)) {
            // The default handling runs only when there is no data or the VK SDK did not consume
            // the result.
            super.onActivityResult(requestCode, resultCode, data)
        }
        // This check runs even after VK has handled the result. Both codes must be 275: for
        // example, isAuth "true" refreshes the list, and any other value shows the dialog with the
        // "result" extra or the default failure text.
        if (requestCode == 275 && resultCode == 275) {
            if (data != null) {
                if (data.getStringExtra("isAuth") == "true") {
                    // 授权成功
                    platformAuthorizeUpdateUI()
                } else {
                    // 授权失败
                    oAuthHintDialog.setContentText(data.getStringExtra("result") ?: getString(R.string.personal_center_authorize_failure))
                    oAuthHintDialog.show()
                }
            } else {
                // 授权取消
                mPresenter.setCurReauthorizePlatform("")
                mPresenter.setCurReauthorizeId("")
            }
        } else if (resultCode == RESULT_OK && requestCode == 1911) {
            // 授权成功
            platformAuthorizeUpdateUI()
        }
    }


    /**
     * Shows the success toast, sets the flag for onDestroy, clears the reauthorize id and the
     * shown data, then fetches the platform data again.
     */
    private fun platformAuthorizeUpdateUI() {
        showToast(this@PlatformActivity, getString(R.string.personal_center_authorize_success))
        isAuthorizeAccount = true
        mPresenter.setCurReauthorizeId("")
        mPresenter.clearCurrShowData()
        mPresenter.getPlatformData()
    }

    override fun onDestroy() {

        if (isAuthorizeAccount) {
            // This is posted before unregistering, so eventPost here also receives the string but
            // ignores it.
            EventBus.getDefault().post("refreshIndex")
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Exposes this activity to the contract interface.
     */
    override val mActivity: PlatformActivity by lazy {
        this
    }
    override val isContainVideo: Boolean by lazy {
        intent.getBooleanExtra("isHaveVideo", false)
    }

    val isEdit: Boolean by lazy {
        intent.getBooleanExtra("isEdit", false)
    }
    /**
     * With no "teamId" extra this is the string "false", not an empty value.
     */
    override val mTeamId: String by lazy {
        intent.getStringExtra("teamId") ?: "false"
    }


    /**
     * These view lookups run on first access, so they only find their views once setLayoutId in
     * onCreate has set the layout.
     */
    override val mCancel: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.cancel)
    }

    override val mComplete: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.complete)
    }

    override val mTopQuotaTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.topQuotaTV)
    }

    override val checkAll: AppCompatCheckBox by lazy {
        findViewById<AppCompatCheckBox>(R.id.chooseAll)
    }

    override val mQuotaTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.quotaTV)
    }

    override val mQuotaPB: ProgressBar by lazy {
        findViewById<ProgressBar>(R.id.quotaPB)
    }

    override val mTipIV: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.tipIV)
    }

    override val mSelectTeamCL: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.selectTeamCL)
    }

    override val mTeamNameTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.teamNameTV)
    }

    override val mTeamStateTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.teamStateTV)
    }

    override val mTeamQuotaTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.teamQuotaTV)
    }

    override val mArrowIV: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.arrowIV)
    }

    override val mTeamLine: View by lazy {
        findViewById<View>(R.id.teamLine)
    }

    override val mTeamRV: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.teamRV)
    }

    override val mOtherView: View by lazy {
        findViewById<View>(R.id.otherView)
    }

    override val mPlatformRV: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView_platform)
    }

    override val mEmptyIV: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.emptyIV)
    }

    override val mBottomCL: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.bottomCL)
    }

    override val mNetworkStatusLayout: LinearLayoutCompat by lazy {
        findViewById<LinearLayoutCompat>(R.id.networkStatusLayout)
    }

    /**
     * Missing title or description extras become empty strings.
     */
    override val cctvTitle: String by lazy {
        intent.getStringExtra("cctvTitle") ?: ""
    }
    override val cctvDesc: String by lazy {
        intent.getStringExtra("cctvDesc") ?: ""
    }


    /**
     * eventPost walks this list and acts only on PlatformFirstAdapter and PlatformSecondAdapter
     * entries.
     */
    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy {
        LinkedList<DelegateAdapter.Adapter<*>>()
    }

    override val mAdapter: DelegateAdapter by lazy {
        DelegateAdapter(mLayoutManager, true)
    }
    val mLayoutManager: VirtualLayoutManager by lazy {
        VirtualLayoutManager(this)
    }


    /**
     * One dialog instance is reused for every failure. Only the right button, labelled
     * R.string.i_know, is shown, and its content text is set just before each show.
     */
    private val oAuthHintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(this, "", 0, "", {
        }).apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            setCloseButtonVisibility(View.GONE)
        }
    }

    /**
     * 收到CCTV信息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        // Runs on the main thread for any posted object; only a CCTVInfoEventEntity is acted on.
        if (message is CCTVInfoEventEntity) {
            mCCTVInfoEventEntity = message
            mAdapterList.forEach {
                if (it is PlatformFirstAdapter) {
                    // First adapters are flagged as having complete CCTV info. Second adapters
                    // replace their selection with the presenter's list, rebuild their string data
                    // and redraw fully.
                    it.setIsCompleteCCTVInfo(true)
                } else if (it is PlatformSecondAdapter) {
                    it.mSelectData.clear()
                    it.mSelectData.addAll(mPresenter.getSelectlist())
                    it.setListToStringData()
                    it.notifyDataSetChanged()
                }
            }
            // The presenter re-checks the CCTV state only after every adapter has been updated.
            mPresenter.checkIsHaveCCTVAndIsCompleteInfo()
        }
    }


}
