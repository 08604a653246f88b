/*
 * Team list screen: builds its presenter on itself with the shared Retrofit client, reloads teams
 * on every resume, and on back hides the keyboard and posts a "changeTeam" EventBus string if the
 * presenter says a team was created.
 */
package com.solrobex.team

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit

/**
 * 我的团队页面
 */
class MyTeamActivity :
    KrorainaBaseActivity<MyTeamContract.MyTeamPresenter, MyTeamContract.MyTeamView>(),
    MyTeamContract.MyTeamView {
    override fun getMActivity() = this

    override fun getPresenterInstance(): MyTeamContract.MyTeamPresenter {
        return MyTeamContract.MyTeamPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base onCreate runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_my_team)
    }

    override fun onBackPressed() {
        mPresenter.hideInput()
        super.onBackPressed()

        if (mPresenter.isCreateTeam) {
            EventBus.getDefault().post("changeTeam")
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getTeams()
    }
}
