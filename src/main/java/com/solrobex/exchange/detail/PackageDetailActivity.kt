/*
 * Shows a package detail screen. The activity supplies every view that the contract's view
 * interface asks for and builds the presenter that works with them. Each view is looked up by id
 * the first time it is read, and the result is then cached. In onCreate the app bar is hidden, the
 * base setup runs, the layout is set, and the back icon is wired to normal back navigation. No
 * view property should be read before the layout is set, because its lookup needs that layout.
 */
package com.solrobex.exchange.detail

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class PackageDetailActivity :
    KrorainaBaseActivity<PackageDetailContract.PackageDetailPresenter, PackageDetailContract.PackageDetailView>(),
    PackageDetailContract.PackageDetailView {

    /**
     * Lazily returns the same activity instance, typed as this concrete class for the presenter.
     */
    override val mActivity: PackageDetailActivity by lazy { this }
    override val mPackageNameTV: AppCompatTextView by lazy { findViewById(R.id.packageNameTV) }
    override val mGoToRecordTV: AppCompatTextView by lazy { findViewById(R.id.goToRecordTV) }
    override val mExpireTimeTV: AppCompatTextView by lazy { findViewById(R.id.expireTimeTV) }
    override val mExtraPackageNameTV: AppCompatTextView by lazy { findViewById(R.id.extraPackageNameTV) }
    override val mExtraExpireTimeTV: AppCompatTextView by lazy { findViewById(R.id.extraExpireTimeTV) }
    override val mPlatformTotalTV: AppCompatTextView by lazy { findViewById(R.id.platformTotalTV) }
    override val mPlatformBalanceTV: AppCompatTextView by lazy { findViewById(R.id.platformBalanceTV) }
    override val mPlatformPB: ProgressBar by lazy { findViewById(R.id.platformPB) }
    override val mResetTimeTV: AppCompatTextView by lazy { findViewById(R.id.resetTimeTV) }
    override val mReleaseTotalTV: AppCompatTextView by lazy { findViewById(R.id.releaseTotalTV) }
    override val mReleaseBalanceTV: AppCompatTextView by lazy { findViewById(R.id.releaseBalanceTV) }
    override val mReleasePB: ProgressBar by lazy { findViewById(R.id.releasePB) }
    override val mPlatformRV: RecyclerView by lazy { findViewById(R.id.platformRV) }
    /**
     * Bound to the id tv3, unlike its neighbours' descriptive ids, so renaming that layout id must
     * be mirrored here.
     */
    override val mTeamTitleTV: AppCompatTextView by lazy { findViewById(R.id.tv3) }
    override val mLine1: View by lazy { findViewById(R.id.line1) }
    override val mTeamTotalTV: AppCompatTextView by lazy { findViewById(R.id.teamTotalTV) }
    override val mTeamBalanceTV: AppCompatTextView by lazy { findViewById(R.id.teamBalanceTV) }
    override val mTeamPB: ProgressBar by lazy { findViewById(R.id.teamPB) }
    override val mExtraInfoRl: RecyclerView by lazy { findViewById(R.id.extraInfoRl) }
    override val mExtraLayout: ConstraintLayout by lazy { findViewById(R.id.extraLayout) }

    /**
     * The presenter receives this activity as its view, which gives it access to the properties
     * above.
     */
    override fun getPresenterInstance() = PackageDetailContract.PackageDetailPresenter(this)

    /**
     * Hands back the retrofit instance taken from the base activity.
     */
    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // creation runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_package_detail)
        // Runs after setLayoutId, because this view has to exist in the current layout for the
        // listener call to succeed.
        findViewById<AppCompatImageView>(R.id.backView).setOnClickListener {
            onBackPressed()
        }
    }
}
