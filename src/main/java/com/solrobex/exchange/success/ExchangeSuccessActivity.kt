/*
 * Shows the result screen after a package exchange: the views and the exchanged package are bound
 * lazily as the view contract requires, while the presenter fills them in and handles the buttons.
 * Leaving the screen posts an event string carrying the presenter's pageType, so the button chosen
 * decides what listeners are told.
 */
package com.solrobex.exchange.success

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.ExchangePackageInfo
import com.solrobex.exchange.success.ExchangeSuccessContract.ExchangeSuccessPresenter
import com.solrobex.exchange.success.ExchangeSuccessContract.ExchangeSuccessView
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit

class ExchangeSuccessActivity : KrorainaBaseActivity<ExchangeSuccessPresenter, ExchangeSuccessView>(),
    ExchangeSuccessView {

    override val mActivity: ExchangeSuccessActivity by lazy {
        this
    }
    /**
     * Each view is looked up only on first access, so none may be read before the layout is in
     * place.
     */
    override val mPackageEffectiveTimeTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.packageEffectiveTimeTV)
    }
    override val mGoToAddAuthorPlatformTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.goToAddAuthorPlatformTV)
    }
    override val mGoToReleaseTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.goToReleaseTV)
    }
    override val mGoToMyInfoTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.goToMyInfoTV)
    }
    /**
     * Reads the exchanged package from the starting intent's "packageInfo" extra; the cast throws
     * if the extra is missing or of another type.
     */
    override val packageInfo: ExchangePackageInfo by lazy {
        intent.getSerializableExtra("packageInfo") as ExchangePackageInfo
    }
    override val mCompleteTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.completeTV)
    }

    override fun getPresenterInstance(): ExchangeSuccessPresenter {
        return ExchangeSuccessPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_exchange_success)
        title = getString(R.string.personal_center_member_exchange)
        getToolbarView().setNavigationIcon(R.mipmap.icon_close)
        findViewById<AppCompatTextView>(R.id.tipTV).text =
            "${getString(R.string.personal_center_exchange_success)}!"
        // The close icon leaves through onBackPressed, so it posts the same event as the back key.
        getToolbarView().setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Toolbar navigation and the presenter's buttons both end here; pageType stays -1 unless a
     * button set it first, e.g. the complete button makes this post "exchangeSuccess:0".
     */
    override fun onBackPressed() {
        EventBus.getDefault().post("exchangeSuccess:${mPresenter.pageType}")
        super.onBackPressed()
    }
}
