/*
 * Social account detail screen that gives its presenter the account info, team id and role from
 * the launching intent, each read lazily once. After the first resume, every resume refreshes both
 * the member list and the reviewer list through the presenter. The app bar is hidden before the
 * base class creation runs.
 */
package com.solrobex.team.detail

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import retrofit2.Retrofit

class TeamSocialAccountDetailActivity :
    KrorainaBaseActivity<TeamSocialAccountDetailContract.TeamSocialAccountDetailPresenter, TeamSocialAccountDetailContract.TeamSocialAccountDetailView>(),
    TeamSocialAccountDetailContract.TeamSocialAccountDetailView {

    override fun getPresenterInstance() =
        TeamSocialAccountDetailContract.TeamSocialAccountDetailPresenter(
            this
        )

    override val mActivity: TeamSocialAccountDetailActivity by lazy {
        this
    }

    /**
     * There is no fallback here, unlike the team id and role. The intent must carry a
     * "socialAccountInfo" extra of this type.
     */
    override val mSocialAccountInfo: SocialAccountInfo by lazy {
        intent.getSerializableExtra("socialAccountInfo") as SocialAccountInfo
    }

    override val mTeamId: String by lazy {
        intent.getStringExtra("teamId") ?: ""
    }

    /**
     * This defaults to role 1 when the launching intent has no "teamRole" extra.
     */
    override val mTeamRole: Int by lazy {
        intent.getIntExtra("teamRole", 1)
    }

    override fun getRequestInstance(): Retrofit =
        getRetrofit()

    private var isFirstShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_team_social_account_detail)
    }

    override fun onResume() {
        super.onResume()
        // Members and reviewers are refreshed only on later resumes. The first resume just clears
        // the flag.
        if (!isFirstShow) {
            mPresenter.getMembers()
            mPresenter.getReviewers()
        } else {
            isFirstShow = false
        }
    }
}
