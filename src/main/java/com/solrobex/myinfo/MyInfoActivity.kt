/*
 * Shows the personal-center screen and lets its presenter fill it through the MyInfoView views,
 * which are looked up from the layout and cached on first use. The activity listens on the default
 * EventBus from onCreate until onDestroy. Posted String messages either ask the presenter to
 * reload user data or close the screen.
 */
package com.solrobex.myinfo

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.myinfo.MyInfoContract.MyInfoPresener
import com.solrobex.myinfo.MyInfoContract.MyInfoView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class MyInfoActivity : KrorainaBaseActivity<MyInfoPresener, MyInfoView>(),
    MyInfoView {
    override val mActivity: MyInfoActivity = this


    /**
     * Each lookup runs once, on first access, and is then cached. Reading one before its id is in
     * the content view throws, since findViewById returns null for a non-null type.
     */
    override val mCloseIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.closeIV) }
    override val mInfoCL: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.infoCL) }
    override val mHeadIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.headIV) }
    override val mNameTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.nameTV) }
    override val mPackageTypeIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.packageTypeIV) }
    override val mEmailTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.emailTV) }
    override val mCompanyTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.companyTV) }
    override val mPayIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.payIV) }
    override val mPackageInfoTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.packageInfoTV) }
    override val mGoToPackageDetailTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.goToPackageDetailTV) }
    override val mGoToPackageDetailTV1: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.goToPackageDetailTV1) }
    override val mPlatformTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.platformTV) }
    override val mSettingTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.settingTV) }


    override fun getRequestInstance(): Retrofit = retrofit
    /**
     * The presenter gets this activity as its view, so its updates land on the fields above.
     */
    override fun getPresenterInstance() = MyInfoPresener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_my_info)
        setTitle(getString(R.string.personal_center))
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this)
        findViewById<AppCompatTextView>(R.id.platformTV).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.platformArrowView).visibility = View.VISIBLE

    }

    /**
     * MAIN mode runs the handler on the UI thread whatever thread posted, so presenter calls may
     * touch views. Every posted String reaches this method, and unmatched messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: String) {
        when (message) {
            "refreshUserInfo", "loginResult", "loginOutResult" -> {
                // Login, logout and an explicit refresh all reload the same user info.
                mPresenter.updateInfo()
            }
            "exchangeSuccess" -> {
                mPresenter.getUserCompetence()
            }
            "finishMyInfo" -> {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
