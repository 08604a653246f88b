/*
 * Backs the add or remove screen for a team, acting as the presenter's view. Team id, role, add
 * flag, type and two optional serialized entities come from the launching intent, each with a
 * fallback when absent. The widgets are resolved lazily by id. onCreate hides the app bar before
 * calling super and then sets the layout. Back presses first ask the presenter to hide input.
 */
package com.solrobex.team.operate

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import com.solrobex.api.TeamMemberEntity
import retrofit2.Retrofit

class TeamAddOrRemoveOperateActivity : KrorainaBaseActivity<TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter, TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperateView>(),
    TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperateView {

    override val mActivity: TeamAddOrRemoveOperateActivity = this

    override val mSearchSocialAccountET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.searchSocialAccountET) }

    override val mSocialAccountRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.socialAccountRV) }

    /**
     * The role arrives as an Int extra from the member and account lists and as a String from the
     * detail screens; either is read as its text, defaulting to "1".
     */
    override val mTeamRole: String by lazy { this.intent.extras?.get("teamRole")?.toString() ?: "1" }

    override val mTeamId: String by lazy { this.intent.getStringExtra("teamId") ?: "" }

    /**
     * With no isAdd extra the screen defaults to add mode.
     */
    override val isAdd: Boolean by lazy { this.intent.getBooleanExtra("isAdd", true) }

    /**
     * Without a type extra the value is 0.
     */
    override val type: Int by lazy { this.intent.getIntExtra("type", 0) }

    /**
     * Without the extra, an empty TeamMemberEntity is built so the property is never null; if the
     * extra holds another type, the cast throws.
     */
    override val mTeamMemberInfo: TeamMemberEntity by lazy {
        if (!this.intent.hasExtra("teamMemberInfo")) {
            TeamMemberEntity()
        } else {
            this.intent.getSerializableExtra("teamMemberInfo") as TeamMemberEntity
        }
    }

    /**
     * Uses the same fallback and cast as mTeamMemberInfo, here with an empty SocialAccountInfo.
     */
    override val oauthUser: SocialAccountInfo by lazy {
        if (!this.intent.hasExtra("oauthUser")) {
            SocialAccountInfo()
        } else {
            this.intent.getSerializableExtra("oauthUser") as SocialAccountInfo
        }
    }

    override fun getPresenterInstance() = TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit


    override fun onCreate(savedInstanceState: Bundle?) {
        // The app bar flag is set before super.onCreate runs, and the layout only after it.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.avtivity_team_add_or_remove_operate)
    }

    override fun onBackPressed() {
        // Input is hidden before the default back handling runs.
        mPresenter.hideInput()
        super.onBackPressed()
    }

}
