/*
 * Team detail screen that acts as the view for its presenter and hands it the team role, team id
 * and created-team count from the launching intent. After the first resume, each resume reloads
 * the team detail. Pressing back posts "changeTeam" on the default EventBus if the presenter marks
 * the team as changed.
 */
package com.solrobex.team.detail

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit

class TeamDetailActivity :
    KrorainaBaseActivity<TeamDetailContract.TeamDetailPresenter, TeamDetailContract.TeamDetailView>(),
    TeamDetailContract.TeamDetailView {
    override fun getPresenterInstance() = TeamDetailContract.TeamDetailPresenter(this)

    override val mActivity: TeamDetailActivity
        get() = this

    /**
     * The value is read once, on first access. It defaults to 1 when the extra is missing.
     */
    override val mTeamRole: Int by lazy { intent.getIntExtra("teamRole", 1) }

    override val mTeamId: String by lazy { intent.getStringExtra("teamId") ?: "" }

    override val mMyCreateTeamNum: Int by lazy { intent.getIntExtra("myCreateTeamNum", 0) }

    override fun getRequestInstance(): Retrofit =
        getRetrofit()

    /**
     * The first onResume only clears this flag, so the detail reload runs only when the screen is
     * resumed again later.
     */
    private var isFirstShow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_team_detail)
        setTitle(getString(R.string.team_detail))
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstShow) {
            mPresenter.getTeamDetail()
        } else {
            isFirstShow = false
        }
    }

    override fun onBackPressed() {
        // The back press is handled first and the event is posted afterwards, so listeners receive
        // it as the screen is closing.
        super.onBackPressed()
        if (mPresenter.isChangeTeam) {
            EventBus.getDefault().post("changeTeam")
        }
    }
}
