/*
 * Team social accounts screen: reads the team id and role from the launching intent, exposes its
 * views as lazily looked-up overrides of the view contract, and builds its presenter on itself
 * with the shared Retrofit client. Beyond that it sets the title, reloads the account list on each
 * resume after the first, and hides the keyboard before going back.
 */
package com.solrobex.team.account

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

/**
 *  团队账号的页面
 */
class TeamSocialAccountsActivity :
    KrorainaBaseActivity<TeamSocialAccountsContract.TeamSocialAccountsPresenter, TeamSocialAccountsContract.TeamSocialAccountsView>(),
    TeamSocialAccountsContract.TeamSocialAccountsView {
    override val mActivity: TeamSocialAccountsActivity by lazy { this }

    /**
     * Falls back to an empty string when the intent carries no "teamId" extra; the value is read
     * once, on first access, and then kept.
     */
    override val mTeamId: String by lazy {
        intent.getStringExtra("teamId") ?: ""
    }

    /**
     * Defaults to 1 when the intent has no "teamRole" extra.
     */
    override val mTeamRole: Int by lazy {
        intent.getIntExtra("teamRole", 1)
    }

    /**
     * Each view is found on first access and the result is kept by lazy, so no view property may
     * be read before the layout from setLayoutId is in place.
     */
    override val mEmptyLL: LinearLayoutCompat by lazy {
        findViewById<LinearLayoutCompat>(R.id.emptyLL)
    }

    override val mAccountHintTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.accountHintTV)
    }

    override val mAddSocialAccountsTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.addSocialAccountsTV)
    }

    override val mSearchSocialAccountET: AppCompatEditText by lazy {
        findViewById<AppCompatEditText>(R.id.searchSocialAccountET)
    }

    override val mAllPlatformTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.allPlatformTV)
    }

    override val mAllPlatformArrowIV: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.allPlatformArrowIV)
    }

    override val mAllStatusTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.allStatusTV)
    }

    override val mAllStatusArrowIV: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.allStatusArrowIV)
    }

    override val mSocialAccountRV: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.socialAccountRV)
    }

    override val mAddAccountLL: LinearLayoutCompat by lazy {
        findViewById<LinearLayoutCompat>(R.id.addAccountLL)
    }

    override val mRemoveAccountTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.removeAccountTV)
    }

    override val mSearchLL: LinearLayoutCompat by lazy {
        findViewById<LinearLayoutCompat>(R.id.searchLL)
    }

    override fun getPresenterInstance(): TeamSocialAccountsContract.TeamSocialAccountsPresenter {
        return TeamSocialAccountsContract.TeamSocialAccountsPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_team_social_accounts)
        setTitle(getString(R.string.team_social_accounts))
    }

    /**
     * Skips the request on the first onResume, the one that follows onCreate; each later resume,
     * such as returning from another screen, reloads the accounts.
     */
    private var isFirstShow = true
    override fun onResume() {
        super.onResume()
        if (!isFirstShow)
            mPresenter.getTeamSocialAccounts()
        else
            isFirstShow = false
    }

    override fun onBackPressed() {
        mPresenter.hideInput()
        super.onBackPressed()
    }
}
