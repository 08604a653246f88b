/*
 * Team member detail screen that gives its presenter the team id, role and member entity taken
 * from the launching intent. Every resume after the first asks the presenter to re-query the
 * member's assigned OAuth users. Unlike the lazy member entity, the id and role getters read the
 * intent again on every call.
 */
package com.solrobex.team.detail

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.TeamMemberEntity
import retrofit2.Retrofit

class TeamMemberDetailActivity :
    KrorainaBaseActivity<TeamMemberDetailContract.TeamMemberDetailPresenter, TeamMemberDetailContract.TeamMemberDetailView>(),
    TeamMemberDetailContract.TeamMemberDetailView {

    override fun getPresenterInstance() =
        TeamMemberDetailContract.TeamMemberDetailPresenter(this)

    override fun getMActivity() = this

    override fun getMTeamId() = intent.getStringExtra("teamId") ?: ""

    override fun getMTeamRole() = intent.getIntExtra("teamRole", 1)

    /**
     * This is resolved once. If the intent has no "teamMemberInfo" extra, a default-constructed
     * entity is used instead, so callers never get null.
     */
    private val teamMemberInfo: TeamMemberEntity by lazy {
        if (intent.hasExtra("teamMemberInfo")) {
            intent.getSerializableExtra("teamMemberInfo") as TeamMemberEntity
        } else {
            TeamMemberEntity()
        }
    }

    override fun getMTeamMemberInfo() = teamMemberInfo

    override fun getRequestInstance(): Retrofit =
        getRetrofit()

    private var isFirstShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, so it is already in place when the base class runs
        // its own creation steps.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_team_member_detail)
    }

    override fun onResume() {
        super.onResume()
        // The first resume is skipped, so the re-query runs only when the user comes back to this
        // screen.
        if (!isFirstShow) {
            mPresenter.queryMemberAssignedOauthUser()
        } else {
            isFirstShow = false
        }
    }
}
