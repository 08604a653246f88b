/*
 * Drives a filter screen: a status grid, four linked selection grids (team, then member, then
 * platform, then authorized account) and a start/end date pair. Each grid is fed from the entry
 * chosen one level up. setTeamData starts a chain of calls down to setOauthData, and the same
 * chain runs again on clear. Lists with more than four entries show a shortened list and an
 * open/close toggle. The click handler reads the chosen entries by position, checks the date
 * range, posts a ConditionEventEntity on the default EventBus and leaves the screen through
 * onBackPressed.
 */
package com.solrobex.condition

import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.TeamWithSocialAccountInfoEntity
import com.solrobex.api.TeamWithSocialAccountMembersInfoEntity
import com.solrobex.api.TeamWithSocialAccountMembersPlatformInfoEntity
import com.solrobex.api.TeamWithSocialAccountPlatformInfoEntity
import com.solrobex.condition.adapter.MemberAdapter
import com.solrobex.condition.adapter.OAuthAdapter
import com.solrobex.condition.adapter.PlatformAdapter
import com.solrobex.condition.adapter.StatusAdapter
import com.solrobex.condition.adapter.TeamAdapter
import com.solrobex.constant.workplaceId
import com.solrobex.event.ConditionEventEntity
import com.solrobex.widget.NoScrollGridView
import com.solrobex.widget.PostChooseDateView
import cn.tortaren.www.frame.util.showToast
import org.greenrobot.eventbus.EventBus

class ConditionActivityContract {

    /**
     * The presenter reaches every view, string, stored filter value and the date picker through
     * mActivity.
     */
    interface ConditionActivityView : BaseContract.BaseView {
        val mActivity: ConditionActivity
    }

    /**
     * Keeps one adapter and one backing list per level in the fields below. The grid click
     * listeners read these fields when they run, not when they are created. So after setTeamData
     * rebuilds the adapters, the old listeners work on the new ones.
     */
    class ConditionActivityPresenter(val v: ConditionActivityView) :
        BaseContract.BasePresenter<ConditionActivityView>(v) {

        /**
         * Set to true only while the clear button rebuilds the grids. While it is true, each level
         * picks position 0 instead of restoring the id stored on the activity.
         */
        private var isClear = false

        /**
         * Full lists for each level. Each adapter also gets a shortened copy for the collapsed
         * view, and the toggle branches in onClick switch between the two.
         */
        private lateinit var teamData: ArrayList<TeamWithSocialAccountInfoEntity>
        private lateinit var memberData: ArrayList<TeamWithSocialAccountMembersInfoEntity>
        private lateinit var platformData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>
        private lateinit var oAuthData: ArrayList<TeamWithSocialAccountPlatformInfoEntity>

        /**
         * lateinit, so any code that reads an adapter before setTeamData has built it throws. The
         * isInitialized checks further down also use this to tell the first build apart from a
         * rebuild.
         */
        private lateinit var teamAdapter: TeamAdapter
        private lateinit var memberAdapter: MemberAdapter
        private lateinit var platformAdapter: PlatformAdapter
        private lateinit var oAuthAdapter: OAuthAdapter

        /**
         * Built the first time onCreateView reads it, so mActivity and currType must be ready by
         * then. Example: a user with a team and a currType other than 1006 gets six labels;
         * without a team the cancel label is left out, giving five.
         */
        private val typeResources by lazy {
            if (v.mActivity.currType == 1006) {
                arrayListOf(
                    v.mActivity.getString(R.string.fragment_index_data_change_all),
                    v.mActivity.getString(R.string.live_timing),
                    "已撤回"
                )
            } else if (KrorainaApplication.isHaveTeam()) {
                arrayListOf(
                    v.mActivity.getString(R.string.fragment_index_data_change_all),
                    v.mActivity.getString(R.string.live_timing),
                    v.mActivity.getString(R.string.success_post),
                    v.mActivity.getString(R.string.publishing),
                    v.mActivity.getString(R.string.error_post),
                    v.mActivity.getString(R.string.cancel_post)
                )
            } else {
                arrayListOf(
                    v.mActivity.getString(R.string.fragment_index_data_change_all),
                    v.mActivity.getString(R.string.live_timing),
                    v.mActivity.getString(R.string.success_post),
                    v.mActivity.getString(R.string.publishing),
                    v.mActivity.getString(R.string.error_post)
                )
            }
        }

        /**
         * Searches the application-wide team list, not teamData. Because forEachIndexed is inline,
         * the inner return leaves this function with the index at once. It returns -1 when the
         * entity or its data is null, or when no id equals workplaceId.
         */
        private fun getWorkplaceTeamPosition(): Int {
            KrorainaApplication.mTeamWithSocialAccountEntity?.data?.forEachIndexed { index, any ->
                if (any.id == workplaceId) {
                    return index
                }
            }
            return -1
        }

        /**
         * Bottom of the chain, called by setPlatformData. It takes the accounts of the platform
         * the adapter points at, after the caller has set checkPosition, and builds a new
         * OAuthAdapter for them.
         */
        private fun setOauthData(adapter: PlatformAdapter) {
            // A null account list becomes an empty one. Unlike the upper levels, no placeholder
            // entry is added here.
            oAuthData = adapter.data.oauthUserList ?: arrayListOf()
            val oAuthView = v.mActivity.findViewById<NoScrollGridView>(R.id.oAuthView)
            // The collapsed list keeps three accounts, not four. Example: five accounts show three
            // plus the toggle, while exactly four accounts show all four with the toggle hidden.
            val tempOAuthData: ArrayList<TeamWithSocialAccountPlatformInfoEntity> = if (oAuthData.size > 4) {
                v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).visibility = View.VISIBLE
                ArrayList(oAuthData.subList(0, 3))
            } else {
                v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).visibility = View.GONE
                v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).visibility = View.GONE
                oAuthData
            }
            // The first argument is what the grid shows; the full list is passed separately as
            // originalData, which submit and restore read.
            oAuthAdapter = OAuthAdapter(tempOAuthData, v.mActivity, oAuthData)
            // Position 0 on this grid stands for no specific account, so account i of originalData
            // sits at position i + 1. Example: if oAuthId matches originalData[2], checkPosition
            // becomes 3, and submit reads originalData[3 - 1] back. If nothing matches,
            // checkPosition keeps the adapter's own starting value.
            if (v.mActivity.oAuthId.isNullOrEmpty() or isClear) {
                oAuthAdapter.checkPosition = 0
                oAuthAdapter.notifyDataSetChanged()
            } else {
                for (i in 0 until oAuthAdapter.originalData.size) {
                    val item = oAuthAdapter.originalData[i]
                    if (v.mActivity.oAuthId == item.id) {
                        oAuthAdapter.checkPosition = i + 1
                        oAuthAdapter.notifyDataSetChanged()
                    }
                }
            }
            // A tap on an account only changes the selection here; there is no lower level to
            // refresh.
            v.mActivity.findViewById<NoScrollGridView>(R.id.oAuthView).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        oAuthAdapter.checkPosition = p2
                        oAuthAdapter.notifyDataSetChanged()
                    }
                }
            oAuthView.adapter = oAuthAdapter
        }

        /**
         * Third level, called with the member adapter after its checkPosition has been set. It
         * lists that member's platforms, restores the platform whose name equals platformId, and
         * then builds the account level.
         */
        private fun setPlatformData(adapter: MemberAdapter) {
            // When memberPlatform is a non-null empty list, the add below puts the "all" entry
            // into the list owned by the member entity itself. A later call therefore finds one
            // entry and does not add another.
            platformData = adapter.data.memberPlatform ?: arrayListOf()
            if (platformData.isEmpty()) {
                val allString = v.mActivity.getString(R.string.fragment_index_data_change_all)
                platformData.add(TeamWithSocialAccountMembersPlatformInfoEntity(allString, arrayListOf()))
            }
            val platformView = v.mActivity.findViewById<NoScrollGridView>(R.id.platformView)
            // More than four platforms keep the first four and show the toggle. Four or fewer show
            // the full list and hide it.
            val tempPlatformData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity> =
                if (platformData.size > 4) {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).visibility =
                        View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).visibility =
                        View.VISIBLE
                    ArrayList(platformData.subList(0, 4))
                } else {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).visibility =
                        View.GONE
                    platformData
                }
            platformAdapter = PlatformAdapter(tempPlatformData, v.mActivity, platformData)
            // Platforms are matched by name, and the name is also what submit sends as platformId.
            if (v.mActivity.platformId.isNullOrEmpty() or isClear) {
                platformAdapter.checkPosition = 0
                platformAdapter.notifyDataSetChanged()
                setOauthData(platformAdapter)
            } else {
                // Each match rebuilds the account grid, so the last matching name sets the final
                // state.
                for (i in 0 until platformAdapter.originalData.size) {
                    val item = platformAdapter.originalData[i]
                    if (v.mActivity.platformId == item.name) {
                        platformAdapter.checkPosition = i
                        platformAdapter.notifyDataSetChanged()
                        setOauthData(platformAdapter)
                    }
                }
                // Only true on the very first build, when no name matched. Position 0 is then used
                // so that oAuthAdapter exists before submit or a toggle reads it.
                if (!::oAuthAdapter.isInitialized) {
                    platformAdapter.checkPosition = 0
                    platformAdapter.notifyDataSetChanged()
                    setOauthData(platformAdapter)
                }
            }
            // Changing the platform resets the account grid in place through setData instead of
            // calling setOauthData. The account toggle label and visibility are left as they were.
            v.mActivity.findViewById<NoScrollGridView>(R.id.platformView).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        platformAdapter.checkPosition = p2
                        platformAdapter.notifyDataSetChanged()
                        // The account list is read after checkPosition and notifyDataSetChanged,
                        // so platformAdapter.data refers to the platform just tapped.
                        oAuthData = platformAdapter.data.oauthUserList ?: arrayListOf()
                        oAuthAdapter.checkPosition = 0
                        val tempOAuthData: ArrayList<TeamWithSocialAccountPlatformInfoEntity> = if (oAuthData.size > 4) {
                            ArrayList(oAuthData.subList(0, 3))
                        } else {
                            oAuthData
                        }
                        oAuthAdapter.setData(tempOAuthData, oAuthData)
                    }
                }
            platformView.adapter = platformAdapter
        }

        /**
         * Second level, called with the team adapter after its checkPosition has been set. It
         * lists the team's members, restores the member whose userId equals memberId, builds the
         * platform level, and finally shows or hides the member section.
         */
        private fun setMemberData(adapter: TeamAdapter) {
            // As with platforms, a non-null empty members list receives the "all" entry in the
            // team entity's own list.
            memberData = adapter.data.members ?: arrayListOf()
            if (memberData.isEmpty()) {
                val allString = v.mActivity.getString(R.string.fragment_index_data_change_all)
                memberData.add(TeamWithSocialAccountMembersInfoEntity("", allString, arrayListOf(), false))
            }
            val memberView = v.mActivity.findViewById<NoScrollGridView>(R.id.memberView)
            val tempMemberData: ArrayList<TeamWithSocialAccountMembersInfoEntity> = if (memberData.size > 4) {
                v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).visibility =
                    View.VISIBLE
                ArrayList(memberData.subList(0, 4))
            } else {
                v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).visibility = View.GONE
                v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).visibility =
                    View.GONE
                memberData
            }
            // checkPosition indexes originalData at submit time. While the collapsed list shows
            // the first entries of originalData in the same order, a position in either list names
            // the same member.
            memberAdapter = MemberAdapter(tempMemberData, v.mActivity, memberData)
            if (v.mActivity.memberId.isNullOrEmpty() or isClear) {
                memberAdapter.checkPosition = 0
                memberAdapter.notifyDataSetChanged()
                setPlatformData(memberAdapter)
            } else {
                // If several entries match memberId, the last one wins, and setPlatformData runs
                // once per match. If none match, setPlatformData is not called and the lower
                // levels keep their earlier state, unless none exist yet, when position 0 is used.
                for (i in 0 until memberAdapter.originalData.size) {
                    val item = memberAdapter.originalData[i]
                    if (item.userId == v.mActivity.memberId) {
                        memberAdapter.checkPosition = i
                        memberAdapter.notifyDataSetChanged()
                        setPlatformData(memberAdapter)
                    }
                }
                if (!::platformAdapter.isInitialized) {
                    memberAdapter.checkPosition = 0
                    memberAdapter.notifyDataSetChanged()
                    setPlatformData(memberAdapter)
                }
            }
            // Tapping a member resets the platform and account selections to position 0. It
            // refills both grids with setData, keeping the current adapters and their click
            // listeners.
            v.mActivity.findViewById<NoScrollGridView>(R.id.memberView).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        // 切换成员时,平台授权和 oauth 授权账号需要跟着转变
                        v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView)
                            .text = v.mActivity.getString(R.string.post_arrow_open)
                        // Puts the account toggle back into its collapsed look: the open label
                        // with rotation 360, which matches the collapse branch in onClick.
                        v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).rotation = 360.0F

                        memberAdapter.checkPosition = p2
                        memberAdapter.notifyDataSetChanged()

                        // Set before setData so that platformAdapter.data then reads the first
                        // platform of the member just chosen.
                        platformAdapter.checkPosition = 0
                        val tempPlatformData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity> =
                            memberAdapter.data.memberPlatform ?: arrayListOf()
                        platformData = tempPlatformData
                        if (platformData.isEmpty()) {
                            val allString = v.mActivity.getString(R.string.fragment_index_data_change_all)
                            platformData.add(TeamWithSocialAccountMembersPlatformInfoEntity(allString, arrayListOf()))
                        }
                        // More than 4 platforms show the first 4 and the open/close toggle.
                        platformAdapter.setData(if (tempPlatformData.size > 4) {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).visibility =
                                View.VISIBLE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).visibility =
                                View.VISIBLE
                            ArrayList(tempPlatformData.subList(0, 4))
                        } else {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).visibility =
                                View.GONE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).visibility =
                                View.GONE
                            tempPlatformData
                        }, platformData)
                        // Unlike setOauthData, this path does not change the account toggle's
                        // visibility.
                        oAuthData = platformAdapter.data.oauthUserList ?: arrayListOf()
                        oAuthAdapter.checkPosition = 0
                        oAuthAdapter.setData(if (oAuthData.size > 4) {
                            ArrayList(oAuthData.subList(0, 3))
                        } else {
                            oAuthData
                        }, oAuthData)
                    }
                }
            memberView.adapter = memberAdapter
            // This check uses the teamId stored on the activity. When setTeamData is the caller,
            // its own check after the team listener, which uses the chosen team's id, runs later
            // and decides the final visibility.
            if (v.mActivity.teamId == "false") {
                v.mActivity.findViewById<NoScrollGridView>(R.id.memberView).visibility = View.GONE
                v.mActivity.findViewById<AppCompatTextView>(R.id.view3).visibility = View.GONE
                v.mActivity.findViewById<FrameLayout>(R.id.memberLayout).visibility = View.GONE
            } else {
                v.mActivity.findViewById<NoScrollGridView>(R.id.memberView).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatTextView>(R.id.view3).visibility = View.VISIBLE
                v.mActivity.findViewById<FrameLayout>(R.id.memberLayout).visibility = View.VISIBLE
            }
        }

        /**
         * Top of the chain, called from onCreateView and from the clear button. Every call builds
         * a new TeamAdapter, and through setMemberData it rebuilds all lower adapters as well.
         */
        private fun setTeamData() {
            // When the application entity has data, teamData is that same ArrayList. The add below
            // therefore changes the list held by KrorainaApplication; the workplace branch swaps
            // in a new list instead.
            teamData = KrorainaApplication.mTeamWithSocialAccountEntity?.data ?: arrayListOf()
            if (teamData.isEmpty()) {
                val allString = v.mActivity.getString(R.string.fragment_index_data_change_all)
                teamData.add(TeamWithSocialAccountInfoEntity(false, allString, false, "", arrayListOf()))
            }
            // Team lists use the same rule: over four entries show the first four plus the toggle.
            val teamView = v.mActivity.findViewById<NoScrollGridView>(R.id.teamView)
            val tempTeamData: ArrayList<TeamWithSocialAccountInfoEntity> = if (teamData.size > 4) {
                v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatImageView>(R.id.teamOpenAndCloseImgView).visibility = View.VISIBLE
                ArrayList(teamData.subList(0, 4))
            } else {
                v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).visibility = View.GONE
                v.mActivity.findViewById<AppCompatImageView>(R.id.teamOpenAndCloseImgView).visibility = View.GONE
                teamData
            }
            teamAdapter = TeamAdapter(tempTeamData, v.mActivity, teamData)
            // A workplace id other than empty or "false" hides the whole team section and fixes
            // the team to that workplace. This branch ignores isClear, so a clear keeps the
            // workplace team and resets only the lower levels.
            if (workplaceId.isNotEmpty() && workplaceId != "false") {
                v.mActivity.findViewById<NoScrollGridView>(R.id.teamView).visibility = View.GONE
                v.mActivity.findViewById<AppCompatTextView>(R.id.view2).visibility = View.GONE
                v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).visibility = View.GONE
                v.mActivity.findViewById<AppCompatImageView>(R.id.teamOpenAndCloseImgView).visibility = View.GONE
                v.mActivity.findViewById<FrameLayout>(R.id.teamLayout).visibility = View.GONE
                // Example: if the workplace team is the third entry of the application list,
                // checkPosition becomes 2. This index is valid for teamData because, when the
                // entity has data, both are the same list.
                teamAdapter.checkPosition = getWorkplaceTeamPosition()
                if (teamAdapter.checkPosition == -1) {
                    teamAdapter.checkPosition = 0
                    val allString = v.mActivity.getString(R.string.fragment_index_data_change_all)
                    // With no matching team, the grid gets a new one-entry "all" list. Both
                    // teamData and the adapter point at it, and the application list is left
                    // unchanged.
                    teamData = arrayListOf(TeamWithSocialAccountInfoEntity(false, allString, false, "", arrayListOf()))
                    teamAdapter.setData(teamData, teamData)
                }
                teamAdapter.notifyDataSetChanged()
                setMemberData(teamAdapter)
            } else {
                v.mActivity.findViewById<NoScrollGridView>(R.id.teamView).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatTextView>(R.id.view2).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatImageView>(R.id.teamOpenAndCloseImgView).visibility = View.VISIBLE
                v.mActivity.findViewById<FrameLayout>(R.id.teamLayout).visibility = View.VISIBLE
                // A clear always starts from the first team, whatever teamId the activity holds.
                if (isClear) {
                    teamAdapter.checkPosition = 0
                    teamAdapter.notifyDataSetChanged()
                    setMemberData(teamAdapter)
                } else {
                    if (v.mActivity.teamId.isNullOrEmpty()) {
                        teamAdapter.checkPosition = 0
                        teamAdapter.notifyDataSetChanged()
                        setMemberData(teamAdapter)
                    } else {
                        // Last matching team wins. With no match, setMemberData is not called from
                        // this pass, unless no member grid exists yet, when position 0 is used.
                        for (i in 0 until teamData.size) {
                            val item = teamData[i]
                            if (item.id == v.mActivity.teamId) {
                                teamAdapter.checkPosition = i
                                teamAdapter.notifyDataSetChanged()
                                setMemberData(teamAdapter)
                            }
                        }
                        if (!::memberAdapter.isInitialized) {
                            teamAdapter.checkPosition = 0
                            teamAdapter.notifyDataSetChanged()
                            setMemberData(teamAdapter)
                        }
                    }
                }
            }
            // A tapped team resets member, platform and account to position 0 and refills their
            // grids in place. The code and the Chinese comments inside mirror setMemberData,
            // setPlatformData and setOauthData in that order.
            v.mActivity.findViewById<NoScrollGridView>(R.id.teamView).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        // 切换团队时,成员,平台授权和 oauth 授权账号需要跟着转变
                        if (teamAdapter.tempData[p2].frozen) {
                            // Frozen teams are looked up in the list the grid shows, so a tap on
                            // one changes nothing at all, not even the toggles.
                            return
                        }

                        // The three lower toggles are put back to their collapsed look, because
                        // each lower grid is refilled with its shortened list.
                        v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView)
                            .text = v.mActivity.getString(R.string.post_arrow_open)
                        v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).rotation = 360.0F
                        v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView)
                            .text = v.mActivity.getString(R.string.post_arrow_open)
                        v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).rotation = 360.0F
                        v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView)
                            .text = v.mActivity.getString(R.string.post_arrow_open)
                        v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).rotation = 360.0F
                        teamAdapter.checkPosition = p2
                        teamAdapter.notifyDataSetChanged()
                        // A team whose id is "false" has its member section hidden. The member
                        // adapter is still refilled below, so submit can read a member from it.
                        if (teamAdapter.data.id == "false") {
                            v.mActivity.findViewById<NoScrollGridView>(R.id.memberView).visibility = View.GONE
                            v.mActivity.findViewById<AppCompatTextView>(R.id.view3).visibility = View.GONE
                            v.mActivity.findViewById<FrameLayout>(R.id.memberLayout).visibility = View.GONE
                        } else {
                            v.mActivity.findViewById<NoScrollGridView>(R.id.memberView).visibility = View.VISIBLE
                            v.mActivity.findViewById<AppCompatTextView>(R.id.view3).visibility = View.VISIBLE
                            v.mActivity.findViewById<FrameLayout>(R.id.memberLayout).visibility = View.VISIBLE
                        }
                        // 与 setMemberData 方法比较
                        platformAdapter.checkPosition = 0
                        // Both checkPositions are reset before setData, so the .data reads that
                        // follow see entry 0 of the new lists.
                        memberAdapter.checkPosition = 0
                        val tempMemberData: ArrayList<TeamWithSocialAccountMembersInfoEntity> =
                            teamAdapter.data.members ?: arrayListOf()
                        // memberData and tempMemberData are the same list, so the placeholder
                        // added here also counts in the size check below.
                        memberData = tempMemberData
                        if (memberData.isEmpty()) {
                            val allString = v.mActivity.getString(R.string.fragment_index_data_change_all)
                            memberData.add(TeamWithSocialAccountMembersInfoEntity("", allString, arrayListOf(), false))
                        }
                        // Unlike the collapse branch in onClick, which keeps three members, this
                        // path keeps four.
                        memberAdapter.setData(if (tempMemberData.size > 4) {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).visibility =
                                View.VISIBLE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).visibility =
                                View.VISIBLE
                            ArrayList(tempMemberData.subList(0, 4))
                        } else {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).visibility =
                                View.GONE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).visibility =
                                View.GONE
                            tempMemberData
                        }, memberData)
                        // 与 setPlatformData 方法比较
                        val tempPlatformData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity> =
                            memberAdapter.data.memberPlatform ?: arrayListOf()
                        platformData = tempPlatformData
                        if (platformData.isEmpty()) {
                            val allString = v.mActivity.getString(R.string.fragment_index_data_change_all)
                            platformData.add(TeamWithSocialAccountMembersPlatformInfoEntity(allString, arrayListOf()))
                        }
                        platformAdapter.setData(if (tempPlatformData.size > 4) {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).visibility =
                                View.VISIBLE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView)
                                .visibility = View.VISIBLE
                            ArrayList(tempPlatformData.subList(0, 4))
                        } else {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).visibility =
                                View.GONE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).visibility =
                                View.GONE
                            tempPlatformData
                        }, platformData)
                        // 与 setOauthData 方法比较
                        oAuthData = platformAdapter.data.oauthUserList ?: arrayListOf()
                        // Position 0 is the no-account entry described in setOauthData; the
                        // account toggle is shown again only when more than four accounts exist.
                        oAuthAdapter.checkPosition = 0
                        val tempOAuthData: ArrayList<TeamWithSocialAccountPlatformInfoEntity> = if (oAuthData.size > 4) {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).visibility =
                                View.VISIBLE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).visibility =
                                View.VISIBLE
                            ArrayList(oAuthData.subList(0, 3))
                        } else {
                            v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).visibility =
                                View.GONE
                            v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).visibility =
                                View.GONE
                            oAuthData
                        }
                        oAuthAdapter.setData(tempOAuthData, oAuthData)
                    }
                }
            // Runs after the chain of calls above, so the member section ends up matching the id
            // of the team actually chosen, overriding the check inside setMemberData.
            if (teamAdapter.data.id == "false") {
                v.mActivity.findViewById<NoScrollGridView>(R.id.memberView).visibility = View.GONE
                v.mActivity.findViewById<AppCompatTextView>(R.id.view3).visibility = View.GONE
                v.mActivity.findViewById<FrameLayout>(R.id.memberLayout).visibility = View.GONE
            } else {
                v.mActivity.findViewById<NoScrollGridView>(R.id.memberView).visibility = View.VISIBLE
                v.mActivity.findViewById<AppCompatTextView>(R.id.view3).visibility = View.VISIBLE
                v.mActivity.findViewById<FrameLayout>(R.id.memberLayout).visibility = View.VISIBLE
            }
            // The adapter is attached last, after checkPosition and the data have been settled, so
            // the first layout already shows the restored selection.
            teamView.adapter = teamAdapter
        }

        override fun onCreateView() {
            // 内容项
            if (v.mActivity.currType == 1005) {
                // Removes the live-timing label from the lazily built list itself, before the
                // status adapter receives it. Positions therefore shift for every later label.
                typeResources.remove(v.mActivity.getString(R.string.live_timing))
            }
            val statusView = v.mActivity.findViewById<NoScrollGridView>(R.id.statusView)
            val statusAdapter = StatusAdapter(typeResources, v.mActivity)
            statusAdapter.apply {
                // The stored status text is matched against the labels. The last match sets
                // checkPosition, and with no match the adapter keeps its own starting position.
                typeResources.forEachIndexed { index, item ->
                    if (item == v.mActivity.statusData) {
                        checkPosition = index
                        notifyDataSetChanged()
                    }
                }
            }
            // The status grid only keeps a selection; submit reads it back through getChooseData.
            v.mActivity.findViewById<NoScrollGridView>(R.id.statusView).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        statusAdapter.checkPosition = p2
                        statusAdapter.notifyDataSetChanged()
                    }
                }
            // The team chain runs after the status grid, and the dates are filled after both.
            statusView.adapter = statusAdapter
            // 团队
            setTeamData()
            // 起止时间
            v.mActivity.findViewById<AppCompatTextView>(R.id.startDateView).text = v.mActivity.startData
            // The stored dates are shown as text. Submit and the pickers read this text back
            // instead of keeping a separate value.
            v.mActivity.findViewById<AppCompatTextView>(R.id.endDateView).text = v.mActivity.endData
            // All buttons and toggles go to this presenter's onClick, which tells them apart by
            // view id.
            v.mActivity.findViewById<AppCompatTextView>(R.id.startDateView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.endDateView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.clearView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.teamOpenAndCloseImgView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.timeClearView).setOnClickListener(this)
        }

        /**
         * The parameter v shadows the presenter's field v, so every line below reaches the
         * activity through this.v.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                // The start and end date handlers share one picker from the activity; only the
                // text view they read and write differs.
                R.id.startDateView -> {
                    val timePicker = this.v.mActivity.timePicker
                    val chooseDateView =
                        timePicker.popupWindow.contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
                    // 已选的开始时间转换成选择器使用的格式
                    val startDateText =
                        timePicker.mActivity.findViewById<AppCompatTextView>(R.id.startDateView).text.toString()
                    // The shown text is parsed with sdf and formatted again with sdf1 before it
                    // goes to the date view. An empty field passes an empty string.
                    chooseDateView.setChooseDate(
                        if (startDateText.isEmpty()) "" else timePicker.sdf1.format(timePicker.sdf.parse(startDateText))
                    )
                    // The callback writes the picked value straight into the text view; submit
                    // parses that text with sdf.
                    timePicker.show(this.v.mActivity.window.decorView) {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.startDateView).text = it
                    }
                }
                R.id.endDateView -> {
                    val timePicker = this.v.mActivity.timePicker
                    val chooseDateView =
                        timePicker.popupWindow.contentView.findViewById<PostChooseDateView>(R.id.chooseDateView)
                    // 已选的结束时间转换成选择器使用的格式
                    val endDateText =
                        timePicker.mActivity.findViewById<AppCompatTextView>(R.id.endDateView).text.toString()
                    chooseDateView.setChooseDate(
                        if (endDateText.isEmpty()) "" else timePicker.sdf1.format(timePicker.sdf.parse(endDateText))
                    )
                    timePicker.show(this.v.mActivity.window.decorView) {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.endDateView).text = it
                    }
                }
                // Exactly one filled date shows a toast and posts nothing. Two filled dates must
                // pass the order check before posting. Two empty dates post at once with empty
                // start and end times.
                R.id.submitView -> {
                    val startDateViewText =
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.startDateView).text.toString()
                    val endDateViewText =
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.endDateView).text.toString()
                    // Both sides of `and` are always evaluated; here that only means both isEmpty
                    // checks run.
                    if (startDateViewText.isEmpty() and endDateViewText.isNotEmpty()) {
                        showToast(this.v.mActivity, this.v.mActivity.getString(R.string.input_begin_time))
                    } else if (startDateViewText.isNotEmpty() and endDateViewText.isEmpty()) {
                        showToast(this.v.mActivity, this.v.mActivity.getString(R.string.input_end_time))
                    } else if (startDateViewText.isNotEmpty() and endDateViewText.isNotEmpty()) {
                        // Only start later than end is rejected. Equal times pass, so a range may
                        // start and end at the same moment.
                        if (this.v.mActivity.timePicker.sdf.parse(startDateViewText).time >
                            this.v.mActivity.timePicker.sdf.parse(endDateViewText).time
                        ) {
                            showToast(this.v.mActivity, this.v.mActivity.getString(R.string.search_hint_01))
                            return
                        }
                        // Each id comes from originalData at the adapter's checkPosition. Account
                        // position 0 sends an empty id, and any other position p sends the id at p
                        // - 1. Example: checkPosition 3 sends originalData[2].id.
                        EventBus.getDefault()
                            .post(
                                ConditionEventEntity(
                                    teamId = teamAdapter.originalData[teamAdapter.checkPosition].id,
                                    memberId = memberAdapter.originalData[memberAdapter.checkPosition].userId,
                                    platformId = platformAdapter.originalData[platformAdapter.checkPosition].name,
                                    oAuthId = if (oAuthAdapter.checkPosition == 0) "" else oAuthAdapter.originalData[oAuthAdapter.checkPosition - 1].id,
                                    startTime = startDateViewText,
                                    endTime = endDateViewText,
                                    status = (this.v.mActivity.findViewById<NoScrollGridView>(R.id.statusView).adapter as StatusAdapter).getChooseData()
                                )
                            )
                        // The event is posted before the activity is closed, so the receiver gets
                        // the filter while this screen is still being dismissed.
                        this.v.mActivity.onBackPressed()
                    } else {
                        // Same event as above, sent with both date strings empty.
                        EventBus.getDefault()
                            .post(
                                ConditionEventEntity(
                                    teamId = teamAdapter.originalData[teamAdapter.checkPosition].id,
                                    memberId = memberAdapter.originalData[memberAdapter.checkPosition].userId,
                                    platformId = platformAdapter.originalData[platformAdapter.checkPosition].name,
                                    oAuthId = if (oAuthAdapter.checkPosition == 0) "" else oAuthAdapter.originalData[oAuthAdapter.checkPosition - 1].id,
                                    startTime = startDateViewText,
                                    endTime = endDateViewText,
                                    status = (this.v.mActivity.findViewById<NoScrollGridView>(R.id.statusView).adapter as StatusAdapter).getChooseData()
                                )
                            )
                        this.v.mActivity.onBackPressed()
                    }
                }
                // The order matters: isClear must be true while setTeamData rebuilds every level,
                // and false again afterwards. Otherwise later toggles and rebuilds would also skip
                // the stored ids.
                R.id.clearView -> {
                    isClear = true
                    // Builds new adapters for all four levels. The toggle labels are not reset
                    // here, only the visibility of the toggles.
                    setTeamData()
                    val statusAdapter =
                        this.v.mActivity.findViewById<NoScrollGridView>(R.id.statusView).adapter as StatusAdapter
                    statusAdapter.checkPosition = 0
                    statusAdapter.notifyDataSetChanged()
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.startDateView).text = ""
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.endDateView).text = ""
                    isClear = false
                }
                // The label text tells the current state: the open label means the grid is
                // collapsed, so a tap expands it. Expanding sets the close label and rotation 180,
                // and collapsing restores the open label and 360.
                R.id.teamOpenAndCloseView, R.id.teamOpenAndCloseImgView -> {
                    if (this.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).text ==
                        this.v.mActivity.getString(R.string.post_arrow_open)
                    ) {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_close)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.teamOpenAndCloseImgView).rotation = 180.0F
                        // 选中当前团队对应的选项
                        teamData.forEachIndexed { index, item ->
                            if (item.id == this.v.mActivity.teamId) {
                                // Moves the selection to the team whose id equals the activity's
                                // teamId and rebuilds the lower levels. With no match, the user's
                                // current choice stays.
                                teamAdapter.checkPosition = index
                                teamAdapter.notifyDataSetChanged()
                                setMemberData(teamAdapter)
                            }
                        }
                        // The full list is passed as both the shown data and originalData, so
                        // positions in the grid equal indexes in teamData.
                        teamAdapter.setData(teamData, teamData)
                    } else {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_open)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.teamOpenAndCloseImgView).rotation = 360.0F
                        // Collapsing keeps the first four teams as a new list, so teamData is not
                        // changed.
                        val tempData = if (teamData.size > 4) arrayListOf(teamData[0], teamData[1], teamData[2], teamData[3]) else teamData
                        tempData.forEachIndexed { index, item ->
                            if (item.id == this.v.mActivity.teamId) {
                                teamAdapter.checkPosition = index
                                teamAdapter.notifyDataSetChanged()
                                setMemberData(teamAdapter)
                            }
                        }
                        teamAdapter.setData(tempData, teamData)
                    }
                }
                // Works like the team toggle, one level down. Each match on memberId rebuilds the
                // platform and account grids.
                R.id.memberOpenAndCloseView, R.id.memberOpenAndCloseImgView -> {
                    if (this.v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).text ==
                        this.v.mActivity.getString(R.string.post_arrow_open)
                    ) {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_close)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).rotation = 180.0F
                        memberData.forEachIndexed { index, item ->
                            if (item.userId == this.v.mActivity.memberId) {
                                memberAdapter.checkPosition = index
                                memberAdapter.notifyDataSetChanged()
                                setPlatformData(memberAdapter)
                            }
                        }
                        memberAdapter.setData(memberData, memberData)
                    } else {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.memberOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_open)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.memberOpenAndCloseImgView).rotation = 360.0F
                        // The collapsed member list here keeps three entries, while setMemberData
                        // and the team listener keep four.
                        val tempData = if (memberData.size > 4) arrayListOf(memberData[0], memberData[1], memberData[2]) else memberData
                        tempData.forEachIndexed { index, item ->
                            if (item.userId == this.v.mActivity.memberId) {
                                memberAdapter.checkPosition = index
                                memberAdapter.notifyDataSetChanged()
                                setPlatformData(memberAdapter)
                            }
                        }
                        memberAdapter.setData(tempData, memberData)
                    }
                }
                // The isInitialized checks leave the platform toggle changing only its label and
                // arrow if no platform list has been built yet.
                R.id.platformOpenAndCloseView, R.id.platformOpenAndCloseImgView -> {
                    if (this.v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).text ==
                        this.v.mActivity.getString(R.string.post_arrow_open)
                    ) {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_close)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).rotation = 180.0F
                        // Platforms are matched by name against platformId, and each match builds
                        // a new account adapter.
                        if (::platformData.isInitialized) {
                            platformData.forEachIndexed { index, item ->
                                if (item.name == this.v.mActivity.platformId) {
                                    platformAdapter.checkPosition = index
                                    platformAdapter.notifyDataSetChanged()
                                    setOauthData(platformAdapter)
                                }
                            }
                            platformAdapter.setData(platformData, platformData)
                        }
                    } else {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.platformOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_open)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.platformOpenAndCloseImgView).rotation = 360.0F
                        if (::platformData.isInitialized) {
                            // Collapsing keeps the first four platforms, the same count
                            // setPlatformData shows.
                            val tempData = if (platformData.size > 4) arrayListOf(
                                platformData[0],
                                platformData[1],
                                platformData[2],
                                platformData[3]
                            ) else platformData
                            tempData.forEachIndexed { index, item ->
                                if (item.name == this.v.mActivity.platformId) {
                                    platformAdapter.checkPosition = index
                                    platformAdapter.notifyDataSetChanged()
                                    setOauthData(platformAdapter)
                                }
                            }
                            platformAdapter.setData(tempData, platformData)
                        }
                    }
                }
                // The account toggle uses the same offset as setOauthData: list index i is grid
                // position i + 1, because position 0 is the no-account entry.
                R.id.oAuthOpenAndCloseView, R.id.oAuthOpenAndCloseImgView -> {
                    if (this.v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).text ==
                        this.v.mActivity.getString(R.string.post_arrow_open)
                    ) {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_close)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).rotation = 180.0F
                        // No account list is rebuilt here, because accounts are the last level.
                        oAuthData.forEachIndexed { index, item ->
                            if (item.id == this.v.mActivity.oAuthId) {
                                oAuthAdapter.checkPosition = index + 1
                                oAuthAdapter.notifyDataSetChanged()
                            }
                        }
                        oAuthAdapter.setData(oAuthData, oAuthData)
                    } else {
                        this.v.mActivity.findViewById<AppCompatTextView>(R.id.oAuthOpenAndCloseView).text =
                            this.v.mActivity.getString(R.string.post_arrow_open)
                        this.v.mActivity.findViewById<AppCompatImageView>(R.id.oAuthOpenAndCloseImgView).rotation = 360.0F
                        // The collapsed account list keeps three entries, matching the shortened
                        // list built in setOauthData.
                        val tempData = if (oAuthData.size > 4) arrayListOf(
                            oAuthData[0],
                            oAuthData[1],
                            oAuthData[2]
                        ) else oAuthData
                        tempData.forEachIndexed { index, item ->
                            if (item.id == this.v.mActivity.oAuthId) {
                                oAuthAdapter.checkPosition = index + 1
                                oAuthAdapter.notifyDataSetChanged()
                            }
                        }
                        // If the stored oAuthId is not among the three shown entries,
                        // checkPosition keeps its earlier value.
                        oAuthAdapter.setData(tempData, oAuthData)
                    }
                }
                // Clears only the two date fields. A later submit with both fields empty posts
                // without a time range.
                R.id.timeClearView -> {
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.startDateView).text = ""
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.endDateView).text = ""
                }
                else -> {
                }
            }
        }
    }
}
