/*
 * Drives a drop-down filter with four cascading levels: team, member, platform and authorised
 * account. All four are read from the tree held in
 * KrorainaApplication.mTeamWithSocialAccountEntity. show fills the shared PopupWindow's two-column
 * grid for one level, and row clicks store a pending row in tempPosition. The submit view copies
 * that row into the level's committed position, zeroes the levels below when the value changed,
 * and hands id and name to the caller's onResult. A committed position of -1 marks a level with
 * nothing to choose, and later levels then show the empty layout. The EventBus handler event
 * restores the positions from a ConditionEventEntity and reports each match through
 * AllConditionChangeDataListener.
 */
package com.solrobex.index.fragment.mine.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.GridLayoutManager

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.TeamWithSocialAccountInfoEntity
import com.solrobex.api.TeamWithSocialAccountMembersInfoEntity
import com.solrobex.api.TeamWithSocialAccountMembersPlatformInfoEntity
import com.solrobex.api.TeamWithSocialAccountPlatformInfoEntity
import com.solrobex.event.ConditionEventEntity
import com.solrobex.utils.getCurrOauthTypeName
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.MaxHeightRecyclerView

import java.text.ParseException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The popup is built once in init and reused by every show call. onDismiss runs whenever the
 * window closes: from the background view, from submit, from a second show for the level already
 * open, or from dismiss().
 */
class PostConditionDialog(
    var mActivity: AppCompatActivity,
    onDismiss: () -> Unit
) {

    /**
     * Built in init from the pop_team layout. Its content view supplies the recycler, data and
     * empty layouts and submit view that show and the clear view look up on every call.
     */
    lateinit var popupWindow: PopupWindow
    /**
     * Level that show last opened: 1 team, 2 member, 3 platform, 4 account, and 0 before the first
     * show. The clear view branches on it, and show compares against it to close the window when
     * the same level is requested again.
     */
    private var type: Int = 0
    /**
     * Pending row for the open level, not yet committed. Every adapter highlights the row whose
     * position equals tempPosition - 1, and each row click sets it to pos + 1, so 0 or -1
     * highlights nothing.
     */
    private var tempPosition: Int = 0
    /**
     * Committed indexes into the full lists of the tree. For team, member and platform the value
     * is the list index itself, because their adapters never show entry 0: picking the first
     * visible row stores 1, and 0 means no row picked. -1 marks a level that had nothing to offer.
     */
    var teamChoosePosition = 0
    var membersChoosePosition = 0
    var membersPlatformPosition = 0
    /**
     * Unlike the three positions above, this one is one-based over the whole account list, because
     * OauthAdapter shows every entry. 0 means none, and 3 means oauthUserList[2].
     */
    var oauthChoosePosition = 0
    /**
     * Hold the id and name of the row last clicked, or the values show preloaded from the
     * committed position. The submit view passes both to onResult as they stand.
     */
    private var id: String = ""
    private var name: String = ""
    /**
     * Receives the values restored by event. While it is null, event still updates the positions
     * but reports nothing.
     */
    private var mAllConditionChangeDataListener: AllConditionChangeDataListener? = null

    /**
     * Resets only the four committed positions, not tempPosition, id or name. The next show seeds
     * tempPosition from these zeros, so the level opens with no row highlighted and preloads empty
     * id and name.
     */
    fun setDefultData() {
        teamChoosePosition = 0
        membersChoosePosition = 0
        membersPlatformPosition = 0
        oauthChoosePosition = 0
    }

    fun setOnAllConditionChangeDataListener(mAllConditionChangeDataListener: AllConditionChangeDataListener) {
        this.mAllConditionChangeDataListener = mAllConditionChangeDataListener
    }

    /**
     * Type codes passed to onChange: -1, -2 and -3 carry the start time, end time and status as
     * name with an empty id. Codes 1 to 4 carry a matched team, member, platform or account.
     * onFinish follows once all reports are done.
     */
    interface AllConditionChangeDataListener {
        @Throws(ParseException::class)
        fun onChange(type: Int, id: String, name: String)

        fun onFinish()
    }

    /**
     * Registration happens here, and the matching unregister happens only on the activity's
     * ON_DESTROY. The instance therefore keeps receiving ConditionEventEntity posts for the whole
     * life of the activity, even while the popup is closed.
     */
    init {
        EventBus.getDefault().register(this)
        mActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventBus.getDefault().unregister(this)
            }
        })
        val view: View =
            LayoutInflater.from(mActivity).inflate(R.layout.pop_team, null, false)
        // The last argument false creates a window that does not take focus; width fills the
        // parent and height wraps the content.
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        )
        popupWindow.setAnimationStyle(R.anim.anim_pop)
        // Fully transparent background. The layout's bgView closes the popup on tap, which also
        // triggers onDismiss through the listener set below.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        // One two-column grid serves all four levels; show swaps its adapter each time.
        view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(mActivity, 2)
        popupWindow.setOnDismissListener { onDismiss() }
        view.findViewById<View>(R.id.bgView).setOnClickListener { popupWindow.dismiss() }
        // Clears the open level and every level below it. Clearing the team (type 1) zeroes all
        // four positions, the member clears platform and account, the platform clears the account,
        // and the account clears only itself. In each case name becomes that level's placeholder
        // string and id becomes empty.
        view.findViewById<AppCompatTextView>(R.id.clearView).setOnClickListener {
            when (type) {
                1 -> {
                    name = mActivity.getString(R.string.review_select_team)
                    tempPosition = 0
                    teamChoosePosition = 0
                    membersChoosePosition = 0
                    membersPlatformPosition = 0
                    oauthChoosePosition = 0
                    id = ""
                }
                2 -> {
                    name = mActivity.getString(R.string.choose_oauth)
                    tempPosition = 0
                    membersPlatformPosition = 0
                    oauthChoosePosition = 0
                    id = ""
                }
                3 -> {
                    name = mActivity.getString(R.string.condition_choose_platform)
                    tempPosition = 0
                    oauthChoosePosition = 0
                    id = ""
                }
                4 -> {
                    name = mActivity.getString(R.string.choose_platform)
                    tempPosition = 0
                    id = ""
                }
            }
            // Rebinds the rows so the highlight disappears now that tempPosition is 0.
            view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
            // Reuses the submit listener installed by the latest show. The zeroed tempPosition is
            // committed, and onResult receives the empty id with the placeholder name.
            view.findViewById<AppCompatTextView>(R.id.submitView)
                .callOnClick()
        }
    }

    /**
     * 开始时间 -1
     * 结束时间 -2
     * 审核状态 -3
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(ParseException::class)
    fun event(message: ConditionEventEntity) {
        // Filter values with no list position are reported first, using the negative codes, an
        // empty id and the value as name.
        mAllConditionChangeDataListener?.onChange(-1, "", message.startTime)
        mAllConditionChangeDataListener?.onChange(-2, "", message.endTime)
        mAllConditionChangeDataListener?.onChange(-3, "", message.status)
        // Walks the tree level by level and descends into children only after their parent
        // matched, so a member is searched only inside the matched team. Positions of unmatched
        // levels keep their previous values, and onChange is called only for levels that matched.
        KrorainaApplication.mTeamWithSocialAccountEntity?.let {
            it.data?.forEachIndexed { index, teamWithSocialAccountInfoEntity ->
                if (teamWithSocialAccountInfoEntity.id == message.teamId) {
                    // Stores the raw list index, which fits the skip-first-entry indexing of
                    // TeamAdapter. The member and platform matches below follow the same rule.
                    teamChoosePosition = index
                    mAllConditionChangeDataListener?.onChange(
                        1,
                        teamWithSocialAccountInfoEntity.id,
                        teamWithSocialAccountInfoEntity.teamName
                    )
                    teamWithSocialAccountInfoEntity.members?.forEachIndexed { index, teamWithSocialAccountMembersInfoEntity ->
                        if (teamWithSocialAccountMembersInfoEntity.userId == message.memberId) {
                            membersChoosePosition = index
                            mAllConditionChangeDataListener?.onChange(
                                2,
                                teamWithSocialAccountMembersInfoEntity.userId,
                                teamWithSocialAccountMembersInfoEntity.nickname
                            )
                            // Platforms match on name, which also serves as the key
                            // getCurrOauthTypeName turns into the reported label.
                            teamWithSocialAccountMembersInfoEntity.memberPlatform?.forEachIndexed { index, teamWithSocialAccountMembersPlatformInfoEntity ->
                                if (teamWithSocialAccountMembersPlatformInfoEntity.name == message.platformId) {
                                    membersPlatformPosition = index
                                    mAllConditionChangeDataListener?.onChange(
                                        3,
                                        teamWithSocialAccountMembersPlatformInfoEntity.name,
                                        getCurrOauthTypeName(
                                            mActivity,
                                            teamWithSocialAccountMembersPlatformInfoEntity.name
                                        )
                                    )
                                    teamWithSocialAccountMembersPlatformInfoEntity.oauthUserList?.forEachIndexed { index, teamWithSocialAccountPlatformInfoEntity ->
                                        if (teamWithSocialAccountPlatformInfoEntity.id == message.oAuthId) {
                                            // index + 1 keeps the account position one-based, as
                                            // show and OauthAdapter expect: a match at index 0 is
                                            // stored as 1.
                                            oauthChoosePosition = index + 1
                                            mAllConditionChangeDataListener?.onChange(
                                                4,
                                                teamWithSocialAccountPlatformInfoEntity.id,
                                                teamWithSocialAccountPlatformInfoEntity.nick
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs once after the walk, even when nothing matched or the tree is null.
        mAllConditionChangeDataListener?.onFinish()
    }

    /**
     * Opens or toggles the popup under v for one level and delivers the submitted row through
     * onResult. tempPosition is seeded and the submit listener replaced before the toggle check. A
     * call that only closes the window therefore still rebinds submit to this call's type and
     * onResult.
     */
    fun show(
        v: View,
        type: Int,
        onResult: (id:String,name:String) -> Unit
    ) {
        // Seeds the pending row from the committed one so the current choice is highlighted. A
        // committed -1 gives tempPosition -1, which highlights no row.
        when (type) {
            1 -> tempPosition = teamChoosePosition
            2 -> tempPosition = membersChoosePosition
            3 -> tempPosition = membersPlatformPosition
            4 -> tempPosition = oauthChoosePosition
        }
        // Commits tempPosition. When it differs from the committed value, every lower level resets
        // to 0. Example: with team 2 committed and member 3 chosen, submitting team 4 leaves
        // member, platform and account at 0.
        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.submitView)
            .setOnClickListener {
                when (type) {
                    1 -> {
                        if (teamChoosePosition != tempPosition) {
                            membersChoosePosition = 0
                            membersPlatformPosition = 0
                            oauthChoosePosition = 0
                        }
                        teamChoosePosition = tempPosition
                    }
                    2 -> {
                        if (membersChoosePosition != tempPosition) {
                            membersPlatformPosition = 0
                            oauthChoosePosition = 0
                        }
                        membersChoosePosition = tempPosition
                    }
                    3 -> {
                        if (membersPlatformPosition != tempPosition) {
                            oauthChoosePosition = 0
                        }
                        membersPlatformPosition = tempPosition
                    }
                    4 -> oauthChoosePosition = tempPosition
                }
                // id and name come from the last row click, the preload in show, or the clear
                // view.
                onResult(id,name)
                popupWindow.dismiss()
            }
        // Stays null when the level's data is missing, and is then set on the recycler as no
        // adapter.
        var adapter: BaseRecyclerViewAdapter? = null
        // A second show for the level already open just closes the window.
        if (this.type == type && popupWindow.isShowing) {
            popupWindow.dismiss()
            return
        }
        this.type = type
        when (type) {
            1 -> {
                val recyclerView =
                    popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                var teamData: ArrayList<TeamWithSocialAccountInfoEntity>? = null
                KrorainaApplication.mTeamWithSocialAccountEntity?.let {
                    teamData = it.data
                }
                teamData?.let {
                    // Preloads id and name from the committed team, so submitting without a click
                    // returns the current selection. A position of 0 or -1 yields empty strings.
                    if (teamChoosePosition > 0) {
                        id = it[teamChoosePosition].id
                        name = it[teamChoosePosition].teamName
                    } else {
                        id = ""
                        name = ""
                    }
                    // With no teams the grid is hidden. The -1 makes the member, platform and
                    // account levels show their empty layouts too.
                    if (it.isEmpty()) {
                        popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout)
                            .visibility = View.GONE
                        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout)
                            .visibility = View.VISIBLE
                        teamChoosePosition = -1
                    } else if (it.size == 1 && it.first().teamName == mActivity.getString(R.string.fragment_index_data_change_all)) {
                        // A single entry whose name equals the fragment_index_data_change_all text
                        // leaves TeamAdapter with no rows, because it skips entry 0. That case is
                        // shown as empty as well.
                        popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout)
                            .visibility = View.GONE
                        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout)
                            .visibility = View.VISIBLE
                        teamChoosePosition = -1
                    } else {
                        // Visibility is set on every show, because the same layout may have been
                        // left hidden by an earlier empty level.
                        popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout)
                            .visibility = View.VISIBLE
                        popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout)
                            .visibility =
                            View.GONE
                    }
                    // The adapter is built even in the empty cases above, and the click listener
                    // rebinds this same instance.
                    adapter = TeamAdapter(it)
                    (adapter as TeamAdapter).setOnItemClickListener(object :
                        BaseRecyclerViewAdapter.ItemClickListener {
                        override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder?, pos: Int) {
                            val data: TeamWithSocialAccountInfoEntity =
                                holder!!.itemView.tag as TeamWithSocialAccountInfoEntity
                            // Frozen teams ignore clicks, so they are listed but cannot be picked.
                            if (data.frozen) {
                                return
                            }
                            // pos counts visible rows, which start at list entry 1, so pos + 1 is
                            // the list index. Clicking the first row stores 1.
                            tempPosition = pos + 1
                            // Rebinds every row so the old highlight is removed and the new one
                            // drawn.
                            adapter!!.notifyItemRangeChanged(0, adapter!!.itemCount)
                            id = data.id
                            name = data.teamName
                        }
                    })
                }
                recyclerView.adapter = adapter
            }
            2 -> {
                // Without a team there are no members to list. The -1 carries the empty state on
                // to the platform and account levels.
                if (teamChoosePosition == -1) {
                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                        View.GONE
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                        View.VISIBLE
                    membersChoosePosition = -1
                } else {
                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                        View.VISIBLE
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                        View.GONE
                    val recyclerView =
                        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                    KrorainaApplication.mTeamWithSocialAccountEntity?.let {
                        val teamData = it.data
                        // The committed team index reads the same list TeamAdapter used, so
                        // position 1 is the first visible team.
                        teamData?.get(teamChoosePosition)?.let { data ->
                            data.members?.let {
                                // Preloads the committed member as id and name, with empty strings
                                // for position 0; submitting unchanged returns the current member.
                                if (membersChoosePosition > 0) {
                                    id = it[membersChoosePosition].userId
                                    name = it[membersChoosePosition].nickname
                                } else {
                                    id = ""
                                    name = ""
                                }
                                // No members: the grid is hidden, and -1 makes the platform and
                                // account levels show their empty layouts.
                                if (it.isEmpty()) {
                                    this.popupWindow.contentView.findViewById<LinearLayoutCompat>(
                                        R.id.dataLayout
                                    ).visibility =
                                        View.GONE
                                    this.popupWindow.contentView.findViewById<AppCompatTextView>(
                                        R.id.emptyLayout
                                    ).visibility =
                                        View.VISIBLE
                                    membersChoosePosition = -1
                                } else if (it.size == 1 && it.first().nickname == mActivity.getString(R.string.fragment_index_data_change_all)) {
                                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                                        View.GONE
                                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                                        View.VISIBLE
                                    membersPlatformPosition = -1
                                } else {
                                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                                        View.VISIBLE
                                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                                        View.GONE
                                }
                                // Deleted members stay clickable here; MembersAdapter only styles
                                // them differently.
                                adapter = MembersAdapter(it)
                                (adapter as MembersAdapter).setOnItemClickListener(object :
                                    BaseRecyclerViewAdapter.ItemClickListener {
                                    override fun onClick(
                                        holder: BaseRecyclerViewAdapter.BaseViewHolder?,
                                        pos: Int
                                    ) {
                                        val data: TeamWithSocialAccountMembersInfoEntity =
                                            holder!!.itemView.tag as TeamWithSocialAccountMembersInfoEntity
                                        // Same pos + 1 mapping as teams: the second visible row
                                        // stores 2, which is members[2].
                                        tempPosition = pos + 1
                                        adapter!!.notifyItemRangeChanged(0, adapter!!.itemCount)
                                        id = data.userId
                                        name = data.nickname
                                    }
                                })
                            }
                        }
                    }
                    recyclerView.adapter = adapter
                }
            }
            3 -> {
                // The platform list needs both a team and a member. Either one at -1 shows the
                // empty layout and marks the platform level -1 for the account level.
                if (teamChoosePosition == -1 || membersChoosePosition == -1) {
                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                        View.GONE
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                        View.VISIBLE
                    membersPlatformPosition = -1
                } else {
                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                        View.VISIBLE
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                        View.GONE
                    val recyclerView =
                        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                    KrorainaApplication.mTeamWithSocialAccountEntity?.let {
                        it.data?.get(teamChoosePosition)?.let { data ->
                            data.members?.let { members ->
                                members[membersChoosePosition]?.let { member ->
                                    member.memberPlatform?.let { platformData ->
                                        if (membersPlatformPosition > 0) {
                                            // Both id and name take the raw platform name in this
                                            // preload. A row click instead sets name to the label
                                            // from getCurrOauthTypeName.
                                            id = platformData[membersPlatformPosition].name
                                            name = platformData[membersPlatformPosition].name
                                        } else {
                                            id = ""
                                            name = ""
                                        }
                                        // No platforms: the grid is hidden, and -1 leaves the
                                        // account level empty.
                                        if (platformData.isEmpty()) {
                                            popupWindow.contentView.findViewById<LinearLayoutCompat>(
                                                R.id.dataLayout
                                            ).visibility =
                                                View.GONE
                                            popupWindow.contentView.findViewById<AppCompatTextView>(
                                                R.id.emptyLayout
                                            ).visibility =
                                                View.VISIBLE
                                            membersPlatformPosition = -1
                                        } else if (platformData.size == 1 && platformData.first().name == mActivity.getString(R.string.fragment_index_data_change_all)) {
                                            // A lone platform named like the
                                            // fragment_index_data_change_all text leaves
                                            // MembersPlatformAdapter with no rows, so the level is
                                            // shown as empty and marked -1.
                                            popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                                                View.GONE
                                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                                                View.VISIBLE
                                            membersPlatformPosition = -1
                                        } else {
                                            popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                                                View.VISIBLE
                                            popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                                                View.GONE
                                        }
                                        adapter = MembersPlatformAdapter(platformData)
                                        (adapter as MembersPlatformAdapter).setOnItemClickListener(object :
                                            BaseRecyclerViewAdapter.ItemClickListener {
                                            override fun onClick(
                                                holder: BaseRecyclerViewAdapter.BaseViewHolder?,
                                                pos: Int
                                            ) {
                                                val data: TeamWithSocialAccountMembersPlatformInfoEntity =
                                                    holder!!.itemView.tag as TeamWithSocialAccountMembersPlatformInfoEntity
                                                // Same pos + 1 mapping: the first visible platform
                                                // row stores 1, which is memberPlatform[1].
                                                tempPosition = pos + 1
                                                adapter!!.notifyItemRangeChanged(
                                                    0,
                                                    adapter!!.itemCount
                                                )
                                                // The platform name serves as the id. The visible
                                                // name is its display label, matching what event
                                                // reports for code 3.
                                                id = data.name
                                                name = getCurrOauthTypeName(
                                                    mActivity,
                                                    data.name
                                                )
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                    recyclerView.adapter = adapter
                }
            }
            4 -> {
                // Any -1 above leaves the account level empty. This branch does not set the
                // account position to -1, because no level depends on it.
                if (teamChoosePosition == -1 || membersChoosePosition == -1 || membersPlatformPosition == -1) {
                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                        View.GONE
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                        View.VISIBLE
                } else {
                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                        View.VISIBLE
                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                        View.GONE
                    val recyclerView =
                        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                    KrorainaApplication.mTeamWithSocialAccountEntity?.let {
                        it.data?.get(teamChoosePosition)?.let { data ->
                            data.members?.let { members ->
                                members[membersChoosePosition]?.let { member ->
                                    member.memberPlatform?.let { platformData ->
                                        platformData[membersPlatformPosition]?.let { memberPlatform ->
                                            memberPlatform.oauthUserList?.let { oauthData ->
                                                if (oauthChoosePosition > 0) {
                                                    // Subtracting one turns the one-based position into
                                                    // a list index: position 2 reads oauthUserList[1].
                                                    id =
                                                        oauthData[oauthChoosePosition - 1].id
                                                    name =
                                                        oauthData[oauthChoosePosition - 1].nick
                                                } else {
                                                    id = ""
                                                    name = ""
                                                }
                                                // No accounts: only the empty layout shows.
                                                if (oauthData.isEmpty()) {
                                                    popupWindow.contentView.findViewById<LinearLayoutCompat>(
                                                        R.id.dataLayout
                                                    ).visibility =
                                                        View.GONE
                                                    popupWindow.contentView.findViewById<AppCompatTextView>(
                                                        R.id.emptyLayout
                                                    ).visibility =
                                                        View.VISIBLE
                                                } else if (oauthData.size == 1 && oauthData.first().nick == mActivity.getString(R.string.fragment_index_data_change_all)) {
                                                    // A lone account whose nick equals the
                                                    // fragment_index_data_change_all text is shown as
                                                    // empty too.
                                                    popupWindow.contentView.findViewById<LinearLayoutCompat>(R.id.dataLayout).visibility =
                                                        View.GONE
                                                    popupWindow.contentView.findViewById<AppCompatTextView>(R.id.emptyLayout).visibility =
                                                        View.VISIBLE
                                                    membersPlatformPosition = -1
                                                } else {
                                                    popupWindow.contentView.findViewById<LinearLayoutCompat>(
                                                        R.id.dataLayout
                                                    ).visibility =
                                                        View.VISIBLE
                                                    popupWindow.contentView.findViewById<AppCompatTextView>(
                                                        R.id.emptyLayout
                                                    ).visibility =
                                                        View.GONE
                                                }
                                                // OauthAdapter lists every account, so the pos + 1
                                                // below is one-based rather than a list index.
                                                adapter = OauthAdapter(oauthData)
                                                (adapter as OauthAdapter).setOnItemClickListener(
                                                    object : BaseRecyclerViewAdapter.ItemClickListener {
                                                        override fun onClick(
                                                            holder: BaseRecyclerViewAdapter.BaseViewHolder?,
                                                            pos: Int
                                                        ) {
                                                            val data: TeamWithSocialAccountPlatformInfoEntity =
                                                                holder!!.itemView.tag as TeamWithSocialAccountPlatformInfoEntity
                                                            // Example: tapping the third row stores 3.
                                                            // OauthAdapter highlights that at position 2, and
                                                            // show later reads it as oauthUserList[2].
                                                            tempPosition = pos + 1
                                                            adapter!!.notifyItemRangeChanged(
                                                                0,
                                                                adapter!!.itemCount
                                                            )
                                                            id = data.id
                                                            name = data.nick
                                                        }
                                                    })
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    recyclerView.adapter = adapter
                }
            }
        }
        // Anchors the popup directly below v with no offset. This is reached only when the toggle
        // check did not close the window.
        popupWindow.showAsDropDown(v, 0, 0)
    }


    /**
     * Binds every account entry with no offset, showing its nick and a platform icon.
     */
    inner class OauthAdapter(private val data: ArrayList<TeamWithSocialAccountPlatformInfoEntity>) :
        BaseRecyclerViewAdapter(data) {

        override fun getLayoutResource() = R.layout.adapter_team_pop

        override fun doThings(holder: BaseRecyclerViewAdapter.BaseViewHolder?, position: Int) {
            val data: TeamWithSocialAccountPlatformInfoEntity = this.data[position]
            holder!!.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = data.nick
            // setOauthSource fills the icon from oauthType. The lambda passed to it sets the local
            // DOUYIN or TIKTOK icon.
            setOauthSource(
                data.oauthType,
                holder.itemView.findViewById(R.id.platformFaceView),
                1
            ) {
                if (data.oauthType == "DOUYIN") {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView)
                        .setImageResource(R.mipmap.icon_platform_douyin_28)
                } else if (data.oauthType == "TIKTOK") {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView)
                        .setImageResource(R.mipmap.icon_platform_tiktok_28)
                }
            }
            // Every bind resets colour and check mark first, because recycled rows keep state from
            // earlier bindings. Only the pending row is then highlighted.
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#333333"))
            // tempPosition is one-based here too, so row 0 is highlighted when tempPosition is 1.
            if ((tempPosition - 1) == position) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Lists platform entries from index 1 on. getItemCount is one less than the list size, and row
     * position maps to data[position + 1]. Example: four platforms give three rows, for entries 1
     * to 3.
     */
    inner class MembersPlatformAdapter(private val data: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>) :
        BaseRecyclerViewAdapter(data) {

        override fun getLayoutResource() = R.layout.adapter_team_pop

        override fun getItemCount(): Int {
            return super.getItemCount() - 1
        }

        override fun doThings(holder: BaseRecyclerViewAdapter.BaseViewHolder?, position: Int) {
            val data: TeamWithSocialAccountMembersPlatformInfoEntity = this.data[position + 1]
            // The click listener in show reads this tag back to get the clicked entry.
            holder!!.itemView.tag = data
            holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#333333"))
            // Row position p stands for list index p + 1, which equals tempPosition when that row
            // is pending.
            if ((tempPosition - 1) == position) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility =
                    View.VISIBLE
            }
            // Shows the label from getCurrOauthTypeName rather than the raw platform name kept as
            // id.
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text =
                getCurrOauthTypeName(mActivity, data.name)
        }
    }

    /**
     * Lists members from index 1 on, with the same one-row offset and tag handling as
     * MembersPlatformAdapter.
     */
    inner class MembersAdapter(private val data: ArrayList<TeamWithSocialAccountMembersInfoEntity>) :
        BaseRecyclerViewAdapter(data) {

        override fun getLayoutResource() = R.layout.adapter_team_pop

        override fun getItemCount(): Int {
            return super.getItemCount() - 1
        }

        override fun doThings(holder: BaseRecyclerViewAdapter.BaseViewHolder?, position: Int) {
            val data: TeamWithSocialAccountMembersInfoEntity = this.data[position + 1]
            holder!!.itemView.tag = data
            holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = data.nickname
            holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).text =
                mActivity.getString(R.string.delete_account)
            // Deleted members show the delete_account status text and a greyer name. The branch
            // sets both states on every bind because rows are recycled.
            if (data.userDelete) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#666666"))
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#333333"))
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.GONE

            // The pending-row highlight is applied last, so it overrides the deleted-member name
            // colour.
            if ((tempPosition - 1) == position) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Lists teams from index 1 on, with the same one-row offset and tag handling as the member and
     * platform adapters.
     */
    inner class TeamAdapter(private val data: ArrayList<TeamWithSocialAccountInfoEntity>) :
        BaseRecyclerViewAdapter(data) {

        override fun getLayoutResource() = R.layout.adapter_team_pop

        override fun getItemCount(): Int {
            return super.getItemCount() - 1
        }

        override fun doThings(holder: BaseRecyclerViewAdapter.BaseViewHolder?, position: Int) {
            val data: TeamWithSocialAccountInfoEntity = this.data[position + 1]
            holder!!.itemView.tag = data
            holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = data.teamName
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.GONE
            // Frozen is checked before disabled, so a team with both flags shows the frozen label
            // and grey name. Disabled teams get their own status text but stay clickable.
            if (data.frozen) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#bbbbbb"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).text =
                    mActivity.getString(R.string.account_frozen)
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView)
                    .setTextColor(Color.parseColor("#bbbbbb"))
            } else if (data.disabled) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#333333"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).text =
                    mActivity.getString(R.string.account_close)
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView)
                    .setTextColor(Color.parseColor("#999999"))
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#333333"))
            }
            // Applied after the status styling, so a selected disabled team still shows the
            // highlight colour.
            if ((tempPosition - 1) == position) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Closes the popup, which also runs the onDismiss callback given to the constructor.
     */
    fun dismiss() {
        popupWindow.dismiss()
    }

}
