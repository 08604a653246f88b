/*
 * Screen offering two kinds of package exchange, each opened from its own text button. The lazy
 * view fields hand this activity and both buttons to the presenter. The presenter sets their click
 * listeners, and the two factory overrides give the base activity its presenter and Retrofit
 * instance.
 */
package com.solrobex.exchange.type

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class PackageTypeActivity : KrorainaBaseActivity<PackageTypeContract.PackageTypePresenter, PackageTypeContract.PackageTypeView>(),
    PackageTypeContract.PackageTypeView {

    /**
     * Lazy self-reference that meets the view contract, so the presenter can pass this activity to
     * ExchangePackageDialog.
     */
    override val mActivity: PackageTypeActivity by lazy { this }
    /**
     * Both buttons are looked up by findViewById on first read, so they must only be read once the
     * layout has been set.
     */
    override val mGoToExchangeTV: AppCompatTextView by lazy { findViewById(R.id.goToExchangeTV) }
    override val mAiGoToExchangeTV: AppCompatTextView by lazy { findViewById(R.id.goToAiExchangeTV) }

    override fun getPresenterInstance(): PackageTypeContract.PackageTypePresenter = PackageTypeContract.PackageTypePresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_package_type)
        setTitle(getString(R.string.personal_center_member_exchange))
    }

}
