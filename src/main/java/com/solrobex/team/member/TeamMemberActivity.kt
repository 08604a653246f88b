/*
 * Backs the team member list screen: it reads the team id and role from the launching intent and
 * exposes this screen's widgets to the presenter created from it, which uses that data. onCreate
 * sets the layout and title, and onResume asks the presenter for the member list again on every
 * resume after the first. Widgets are looked up lazily, on first access, so the presenter should
 * reach them only after setLayoutId in onCreate has run.
 */
package com.solrobex.team.member

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class TeamMemberActivity :
    KrorainaBaseActivity<TeamMemberContract.TeamMemberPresenter, TeamMemberContract.TeamMemberView>(),
    TeamMemberContract.TeamMemberView {

    override val mActivity: TeamMemberActivity by lazy { this }

    /**
     * A missing teamId extra yields an empty string rather than null, so mTeamId is never null.
     */
    override val mTeamId: String by lazy { this.intent.getStringExtra("teamId") ?: "" }
    /**
     * Without a teamRole extra the role is 1.
     */
    override val mTeamRole: Int by lazy { this.intent.getIntExtra("teamRole", 1) }

    /**
     * Like every widget below, this is found by id only when first read and then kept, so a read
     * before the layout is set looks it up too early.
     */
    override val mSearchMemberET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.searchMemberET) }

    override val mAllRoleTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.allRoleTV) }
    override val mAllRoleArrowIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.allRoleArrowIV) }
    override val mAllStatusTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.allStatusTV) }
    override val mAllStatusArrowIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.allStatusArrowIV) }

    override val mMemberRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.memberRV) }

    override val mMemberOperateLL: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.memberOperateLL) }
    override val mInviteNewMemberTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.inviteNewMemberTV) }
    override val mRemoveMemberTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.removeMemberTV) }
    override val mSearchLL: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.searchLL) }

    // The first onResume skips reloading; later ones refresh the member list
    private var isFirstShow = true

    /**
     * The presenter is built with this activity as its view, which gives it the intent values and
     * widgets above.
     */
    override fun getPresenterInstance() = TeamMemberContract.TeamMemberPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_team_member)
        title = getString(R.string.all_condition_choose_member)
    }

    override fun onResume() {
        super.onResume()
        // The first resume directly follows onCreate, so it only clears the flag and requests
        // nothing; each later resume, such as returning to this screen, fetches members again.
        if (!isFirstShow) {
            mPresenter.getTeamMembers()
        } else {
            isFirstShow = false
        }
    }

}
