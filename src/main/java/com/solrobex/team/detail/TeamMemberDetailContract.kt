/*
 * Drives a team member's detail screen. The presenter fills the header from the member entity the
 * view supplies, builds a one- or two-tab indicator that switches between the owned social
 * accounts list and a member info panel, and sends requests that load the join time and the
 * assigned accounts, change one account's access level, change the member's role, or remove the
 * member. onCreateView must run first: it copies the viewer's role into curUserTeamRole before
 * initView reads it and before the lazy adapter is built. The lazily built dialogs write shared
 * fields (accountPosition, oauthRole, teamMemberRole) that the next request reads, and each
 * success handler updates the in-memory list or entity before refreshing the adapter or text.
 */
package com.solrobex.team.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MemberAssignedOauthUserEntity
import com.solrobex.api.MemberAssignedOauthUserParameter
import com.solrobex.api.RemoveMemberParameter
import com.solrobex.api.SocialAccountInfo
import com.solrobex.api.TeamMemberEntity
import com.solrobex.api.TeamMemberInfoEntity
import com.solrobex.api.TeamMemberParamDataEntity
import com.solrobex.api.UpdateMemberRoleParameter
import com.solrobex.api.UpdateMemberTeamRoleParameter
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.team.adapter.TeamMemberDetailAdapter
import com.solrobex.team.dialog.SetTeamMemberForOauthOfAuthorityDialog
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity
import com.solrobex.utils.hmDf
import com.solrobex.utils.sdfX
import com.solrobex.widget.AppBarStateChangeListener
import java.io.Serializable
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Groups the screen's view contract with the presenter that drives it.
 */
class TeamMemberDetailContract {

    /**
     * The presenter calls these getters again each time it needs a value instead of caching them,
     * so it always sees the current activity and entity.
     */
    interface TeamMemberDetailView : BaseContract.BaseView {
        fun getMActivity(): TeamMemberDetailActivity

        /**
         * The presenter writes this entity's teamRole after a successful role change, and then
         * resets teamMemberRole from it, so it holds the last confirmed role.
         */
        fun getMTeamMemberInfo(): TeamMemberEntity

        /**
         * Read only once, in onCreateView, where it is copied into curUserTeamRole.
         */
        fun getMTeamRole(): Int

        fun getMTeamId(): String
    }

    /**
     * Every view lookup goes through findViewById on the activity, so each method must run only
     * after the activity's layout has been set.
     */
    class TeamMemberDetailPresenter(val v: TeamMemberDetailView) :
        BaseContract.BasePresenter<TeamMemberDetailView>(v) {

        /**
         * One list instance is shared with the adapter and is cleared and refilled in place, so
         * the adapter's reference stays valid across reloads.
         */
        val accounts by lazy {
            ArrayList<SocialAccountInfo>()
        }

        /**
         * Row index of the account whose access dialog was opened last; updateAccountTeamRole
         * reads it both to build its request and to update that row on success.
         */
        private var accountPosition = 0

        /**
         * Built on first access, which happens in initView after onCreateView has set
         * curUserTeamRole, so the adapter receives the viewer's real role rather than the default
         * of 1.
         */
        val mTeamMemberDetailAdapter by lazy {
            val mAdapter = TeamMemberDetailAdapter(accounts, curUserTeamRole)
            mAdapter.currMemberTeamRole = v.getMTeamMemberInfo().teamRole
            // A row tap records its position, fills the tip with the member's nickname and the
            // account's nick, preselects the account's current teamRole and shows the dialog,
            // whose callback then sends updateAccountTeamRole.
            mAdapter.setOnNextListener(object : TeamMemberDetailAdapter.NextListener {
                override fun onNext(position: Int, mSocialAccountInfo: SocialAccountInfo) {
                    accountPosition = position
                    setTeamMemberForOauthOfAuthorityDialog.setTipText(
                        String.format(
                            v.getMActivity()
                                .getString(R.string.hint_member_to_social_account_authority),
                            v.getMTeamMemberInfo().nickname,
                            accounts[accountPosition].nick
                        )
                    )
                    setTeamMemberForOauthOfAuthorityDialog.setSelectAuthority(
                        accounts[accountPosition].teamRole
                    )
                    setTeamMemberForOauthOfAuthorityDialog.show()
                }

            })
            mAdapter

        }

        /**
         * Kept mutable so initView can drop the second title for a creator member; the navigator's
         * tab count follows this list's size.
         */
        private val titleList =
            arrayListOf(
                v.getMActivity().getString(R.string.own_social_accounts),
                v.getMActivity().getString(R.string.member_info)
            )

        /**
         * Assigned in initView; the tab click listeners call it, so it must not be used before
         * initView runs.
         */
        private lateinit var mFragmentContainerHelper: FragmentContainerHelper

        private var selectIndicator = 0

        override fun onClick(v: View) {

        }

        /**
         * Order matters: the role is stored first, views and the adapter come next, and the two
         * requests go last so their responses find the list already attached.
         */
        override fun onCreateView() {
            curUserTeamRole = v.getMTeamRole()
            initView()
            initListener()
            getMemberInfo()
            queryMemberAssignedOauthUser()
        }

        private fun initView() {
            // The same avatar goes into both the expanded header image and the collapsed top bar
            // image, cropped to a circle, with the default face shown while loading and on error.
            Glide.with(v.getMActivity())
                .load(v.getMTeamMemberInfo().avatar)
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(v.getMActivity().findViewById<AppCompatImageView>(R.id.faceIV))

            Glide.with(v.getMActivity())
                .load(v.getMTeamMemberInfo().avatar)
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(v.getMActivity().findViewById<AppCompatImageView>(R.id.topFaceIV))

            v.getMActivity().findViewById<AppCompatTextView>(R.id.nickNameTV).text =
                v.getMTeamMemberInfo().nickname
            v.getMActivity().findViewById<AppCompatTextView>(R.id.topNickNameTV).text =
                v.getMTeamMemberInfo().nickname
            v.getMActivity().findViewById<AppCompatTextView>(R.id.accountNameTV).text =
                v.getMActivity().getMTeamMemberInfo().username
            // Seeds the working copy of the member's role that the role dialogs flip and
            // updateMemberRole sends.
            teamMemberRole = v.getMTeamMemberInfo().teamRole

            // Role 3 shows the creator label, 2 the administrator label, 1 the normal member
            // label, and any other value leaves the text empty.
            v.getMActivity().findViewById<AppCompatTextView>(R.id.roleTV).text =
                when (v.getMTeamMemberInfo().teamRole) {
                    3 -> v.getMActivity().getString(R.string.team_creator)
                    2 -> v.getMActivity().getString(R.string.role_team_administrator)
                    1 -> v.getMActivity().getString(R.string.role_normal_member)
                    else -> ""
                }

            // The arrow appears only when the viewer has role 3 and the member does not; roleTV's
            // click handler checks the same condition. INVISIBLE keeps the arrow's space in the
            // layout.
            v.getMActivity().findViewById<AppCompatImageView>(R.id.nextPageIV).visibility =
                if (curUserTeamRole == 3 && v.getMTeamMemberInfo().teamRole != 3) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

            // A creator member gets only the accounts tab; the title is removed by its string
            // value, so the navigator count drops to 1.
            if (v.getMTeamMemberInfo().teamRole == 3) {
                titleList.remove(v.getMActivity().getString(R.string.member_info))
            }
            mFragmentContainerHelper =
                FragmentContainerHelper(v.getMActivity().findViewById<MagicIndicator>(R.id.magicIndicatorView))

            // Selecting page 0 and setting the buttons for index 0 here makes the first tab and
            // its buttons match before any tab is clicked.
            mFragmentContainerHelper.handlePageSelected(0)
            setOperateButtonState(0)

            val indicator = v.getMActivity().findViewById<MagicIndicator>(R.id.magicIndicatorView)
            val navigator = CommonNavigator(v.getMActivity())
            navigator.setAdapter(object : CommonNavigatorAdapter() {

                // Returns 1 for a creator member and 2 otherwise, following titleList.
                override fun getCount(): Int {
                    return titleList.size
                }

                // Each tab uses a custom title layout with its own underline view, which the
                // listener below shows or hides.
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val view = CommonPagerTitleView(context)

                    view.setContentView(R.layout.adapter_team_oauth_indicator_title)
                    view.findViewById<AppCompatTextView>(R.id.nameView).text = titleList[index]
                    view.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {

                        // Besides styling the title, selection chooses the content panel: index 0
                        // shows the accounts list and hides the info panel, and any other index
                        // does the reverse.
                        override fun onSelected(index: Int, totalCount: Int) {
                            view.findViewById<AppCompatTextView>(R.id.nameView)
                                .setTextColor(Color.parseColor("#333333"))
                            view.findViewById<AppCompatTextView>(R.id.nameView)
                                .setTypeface(null, Typeface.BOLD)
                            view.findViewById<View>(R.id.line01).visibility = View.VISIBLE
                            selectIndicator = index
                            if (index == 0) {
                                v.getMActivity()
                                    .findViewById<LinearLayoutCompat>(R.id.ownAccountsLL).visibility =
                                    View.VISIBLE
                                v.getMActivity()
                                    .findViewById<ConstraintLayout>(R.id.infoLL).visibility =
                                    View.GONE
                            } else {
                                v.getMActivity()
                                    .findViewById<ConstraintLayout>(R.id.infoLL).visibility =
                                    View.VISIBLE
                                v.getMActivity()
                                    .findViewById<LinearLayoutCompat>(R.id.ownAccountsLL).visibility =
                                    View.GONE
                            }
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {

                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean
                        ) {

                        }

                        // Restores the grey normal-weight text; INVISIBLE on the underline keeps
                        // the title's height unchanged.
                        override fun onDeselected(index: Int, totalCount: Int) {
                            view.findViewById<AppCompatTextView>(R.id.nameView)
                                .setTextColor(Color.parseColor("#999999"))
                            view.findViewById<AppCompatTextView>(R.id.nameView)
                                .setTypeface(null, Typeface.NORMAL)
                            view.findViewById<View>(R.id.line01).visibility = View.INVISIBLE
                        }
                    })
                    // The helper's page selection triggers the listener's onSelected and
                    // onDeselected calls, and the buttons are then recomputed for the clicked
                    // index.
                    view.setOnClickListener {
                        mFragmentContainerHelper.handlePageSelected(index)
                        setOperateButtonState(index)
                    }
                    return view

                }

                // Returning null means no sliding indicator is drawn; the underline lives inside
                // each title layout.
                override fun getIndicator(context: Context?): IPagerIndicator? {
                    return null
                }
            })
            indicator.navigator = navigator
            // Vertical list backed by the shared accounts list through the lazily built adapter.
            v.getMActivity().findViewById<RecyclerView>(R.id.accountRV).layoutManager =
                LinearLayoutManager(v.getMActivity())
            v.getMActivity().findViewById<RecyclerView>(R.id.accountRV).adapter =
                mTeamMemberDetailAdapter
        }

        private fun initListener() {
            v.getMActivity().findViewById<AppCompatImageView>(R.id.returnIV).setOnClickListener {
                v.getMActivity().onBackPressed()
            }

            // Forces the header open before the listener is attached.
            v.getMActivity().findViewById<AppBarLayout>(R.id.memberInfoABL).setExpanded(true)
            v.getMActivity().findViewById<AppBarLayout>(R.id.memberInfoABL)
                .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                    // When the header is expanded, the expanded title and view1 are shown; when it
                    // is collapsed, the top bar and view2 are shown. Any other state leaves the
                    // views as they were.
                    override fun onStateChanged(
                        appBarLayout: AppBarLayout?,
                        state: State?
                    ) {
                        when (state) {
                            State.EXPANDED -> {
                                v.getMActivity().findViewById<AppCompatTextView>(R.id.topTitleTV).visibility =
                                    View.VISIBLE
                                v.getMActivity().findViewById<RelativeLayout>(R.id.topRL).visibility =
                                    View.GONE
                                v.getMActivity().findViewById<View>(R.id.view1).visibility =
                                    View.VISIBLE
                                v.getMActivity().findViewById<View>(R.id.view2).visibility =
                                    View.GONE
                            }
                            State.COLLAPSED -> {
                                v.getMActivity().findViewById<AppCompatTextView>(R.id.topTitleTV).visibility =
                                    View.GONE
                                v.getMActivity().findViewById<RelativeLayout>(R.id.topRL).visibility =
                                    View.VISIBLE
                                v.getMActivity().findViewById<View>(R.id.view1).visibility =
                                    View.GONE
                                v.getMActivity().findViewById<View>(R.id.view2).visibility =
                                    View.VISIBLE
                            }
                            else -> {
                            }
                        }
                    }

                })

            // Opens the operate screen in add mode. The viewer's role is passed as a String extra,
            // and the member entity is stored only if it matches one of fillIntentArguments'
            // branches.
            v.getMActivity().findViewById<AppCompatTextView>(R.id.assignAccountsTV)
                .setOnClickListener {
                    val intent = Intent(v.getMActivity(), TeamAddOrRemoveOperateActivity::class.java)
                    fillIntentArguments(
                        intent,
                        "teamId" to v.getMTeamId(),
                        "isAdd" to true,
                        "type" to 4,
                        "teamRole" to curUserTeamRole.toString(),
                        "teamMemberInfo" to v.getMTeamMemberInfo()
                    )
                    v.getMActivity().startActivity(intent)
                }

            // Same extras as the assign button, except isAdd is false.
            v.getMActivity().findViewById<AppCompatTextView>(R.id.removeAccountsTV)
                .setOnClickListener {
                    val intent = Intent(v.getMActivity(), TeamAddOrRemoveOperateActivity::class.java)
                    fillIntentArguments(
                        intent,
                        "teamId" to v.getMTeamId(),
                        "isAdd" to false,
                        "type" to 4,
                        "teamRole" to curUserTeamRole.toString(),
                        "teamMemberInfo" to v.getMTeamMemberInfo()
                    )
                    v.getMActivity().startActivity(intent)
                }

            // Removal happens only after the confirmation dialog's callback runs removeMember.
            v.getMActivity().findViewById<AppCompatTextView>(R.id.removeMemberTV)
                .setOnClickListener {
                    exportTipDialog.show()
                }

            // Only a role 3 viewer can change a non-creator member's role. Role 1 preselects
            // option 0 and hides the top tip; role 2 preselects option 1 and shows the tip; any
            // other role preselects 0 and shows the tip.
            v.getMActivity().findViewById<AppCompatTextView>(R.id.roleTV).setOnClickListener {
                if (curUserTeamRole == 3 && v.getMTeamMemberInfo().teamRole != 3) {
                    setTeamMemberOfRoleDialog.setSelectTV(
                        if (teamMemberRole == 1) {
                            0
                        } else if (teamMemberRole == 2) {
                            1
                        } else {
                            0
                        }
                    )
                    if (teamMemberRole == 1) {
                        setTeamMemberOfRoleDialog.setTopTipLayoutVisibility(View.GONE)
                    } else {
                        setTeamMemberOfRoleDialog.setTopTipLayoutVisibility(View.VISIBLE)
                    }
                    setTeamMemberOfRoleDialog.show()
                }
            }

            v.getMActivity().findViewById<AppCompatImageView>(R.id.nextPageIV)
                .setOnClickListener {
                    // The arrow forwards to roleTV, so the same role check applies to both.
                    v.getMActivity().findViewById<AppCompatTextView>(R.id.roleTV).callOnClick()
                }

        }

        // Puts each pair into the intent as an extra of the matching type
        private fun fillIntentArguments(intent: Intent, vararg params: Pair<String, Any>) {
            // Branches are tried top to bottom, so a String goes through the CharSequence
            // overload, and a value that is both Serializable and Parcelable goes through the
            // Serializable overload. A value that matches no branch is skipped without error.
            params.forEach {
                when (val value = it.second) {
                    is Int -> intent.putExtra(it.first, value)
                    is Long -> intent.putExtra(it.first, value)
                    is CharSequence -> intent.putExtra(it.first, value)
                    is String -> intent.putExtra(it.first, value)
                    is Float -> intent.putExtra(it.first, value)
                    is Double -> intent.putExtra(it.first, value)
                    is Char -> intent.putExtra(it.first, value)
                    is Short -> intent.putExtra(it.first, value)
                    is Boolean -> intent.putExtra(it.first, value)
                    is Serializable -> intent.putExtra(it.first, value)
                    is Bundle -> intent.putExtra(it.first, value)
                    is Parcelable -> intent.putExtra(it.first, value)
                    is Array<*> -> when {
                        // A String array also passes the CharSequence element check, so it is
                        // stored through the CharSequence array overload. An array of any other
                        // element type adds nothing.
                        value.isArrayOf<CharSequence>() -> intent.putExtra(it.first, value)
                        value.isArrayOf<String>() -> intent.putExtra(it.first, value)
                        value.isArrayOf<Parcelable>() -> intent.putExtra(it.first, value)
                    }
                    is IntArray -> intent.putExtra(it.first, value)
                    is LongArray -> intent.putExtra(it.first, value)
                    is FloatArray -> intent.putExtra(it.first, value)
                    is DoubleArray -> intent.putExtra(it.first, value)
                    is CharArray -> intent.putExtra(it.first, value)
                    is ShortArray -> intent.putExtra(it.first, value)
                    is BooleanArray -> intent.putExtra(it.first, value)
                }
            }
        }

        /**
         * Tab 0 with a viewer of role 3 or 2 and a member of role 1 shows the account operate
         * buttons. Tab 1 with a viewer of role 3 and a non-creator member shows the remove button.
         * Otherwise both are hidden; for example, viewer 2, member 1, tab 1 hides both. It reruns
         * only from initView and tab clicks.
         */
        private fun setOperateButtonState(index: Int) {
            if (((curUserTeamRole == 3 || curUserTeamRole == 2) && index == 0) && (v.getMTeamMemberInfo().teamRole == 1)) {
                v.getMActivity().findViewById<LinearLayoutCompat>(R.id.operateLL).visibility =
                    View.VISIBLE
                v.getMActivity().findViewById<AppCompatTextView>(R.id.removeMemberTV).visibility =
                    View.GONE
            } else if (curUserTeamRole == 3 && index == 1 && v.getMTeamMemberInfo().teamRole != 3) {
                v.getMActivity().findViewById<AppCompatTextView>(R.id.removeMemberTV).visibility =
                    View.VISIBLE
                v.getMActivity().findViewById<LinearLayoutCompat>(R.id.operateLL).visibility =
                    View.GONE
            } else {
                v.getMActivity().findViewById<LinearLayoutCompat>(R.id.operateLL).visibility =
                    View.GONE
                v.getMActivity().findViewById<AppCompatTextView>(R.id.removeMemberTV).visibility =
                    View.GONE
            }
        }

        //成员信息
        fun getMemberInfo() {
            // On a successful TeamMemberInfoEntity, createdTime is parsed with sdfX and
            // reformatted with hmDf into the time_add string. Other response types are ignored.
            // The headers carry the app token (an empty string when null) and the team id as the
            // workspace.
            v.getMActivity().sendRequest(
                false,
                {
                    if (it is TeamMemberInfoEntity) {
                        if (it.succ) {
                            v.getMActivity().findViewById<AppCompatTextView>(R.id.addTimeTV).text =
                                String.format(
                                    v.getMActivity().getString(R.string.time_add),
                                    hmDf.format(sdfX.parse(it.data.createdTime))
                                )
                        } else {
                            v.getMActivity().showToast(it.msg)
                        }
                    }
                },
                {
                    v.getMActivity().showToast(v.getMActivity().getString(R.string.request_failure))
                },
                {
                },
                v.getRequestInstance().create(KrorainaService::class.java).getMemberInfo(
                    v.getMTeamMemberInfo().id,
                    hashMapOf(
                        "X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken
                            ?: ""),
                        "c-app-ver" to "4.0.0",
                        "c-app-platform" to "android",
                        "loulan-workspace" to v.getMTeamId()
                    )
                )
            )
        }

        //查询团队成员拥有的社媒账号列表
        fun queryMemberAssignedOauthUser() {
            // On success the list is cleared before data is checked, so null or empty data leaves
            // it empty and switches to the empty image and text. The adapter then receives the
            // current teamMemberRole and is redrawn. An unsuccessful response keeps the old list
            // and shows the server message.
            v.getMActivity().sendRequest(
                false,
                {
                    if (it is MemberAssignedOauthUserEntity) {
                        if (it.succ) {
                            accounts.clear()
                            if (!it.data.isNullOrEmpty()) {
                                accounts.addAll(it.data)
                                v.getMActivity().findViewById<RecyclerView>(R.id.accountRV).visibility =
                                    View.VISIBLE
                                v.getMActivity()
                                    .findViewById<AppCompatImageView>(R.id.accountEmptyIV).visibility =
                                    View.GONE
                                v.getMActivity()
                                    .findViewById<AppCompatTextView>(R.id.accountEmptyTV).visibility =
                                    View.GONE
                            } else {
                                v.getMActivity().findViewById<RecyclerView>(R.id.accountRV).visibility =
                                    View.GONE
                                v.getMActivity()
                                    .findViewById<AppCompatImageView>(R.id.accountEmptyIV).visibility =
                                    View.VISIBLE
                                v.getMActivity()
                                    .findViewById<AppCompatTextView>(R.id.accountEmptyTV).visibility =
                                    View.VISIBLE
                            }
                            mTeamMemberDetailAdapter.currMemberTeamRole =
                                teamMemberRole
                            mTeamMemberDetailAdapter.notifyDataSetChanged()
                        } else {
                            v.getMActivity().showToast(it.msg)
                        }
                    }
                },
                {
                    v.getMActivity().showToast(v.getMActivity().getString(R.string.request_failure))
                },
                {
                },
                v.getRequestInstance().create(KrorainaService::class.java).queryMemberAssignedOauthUser(
                    MemberAssignedOauthUserParameter(
                        v.getMTeamId(),
                        v.getMTeamMemberInfo().id
                    ).apply {
                        // The constructor takes the team id and member id; userId is set on the
                        // built parameter.
                        userId = v.getMTeamMemberInfo().userId
                    },
                    hashMapOf(
                        "X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken
                            ?: ""),
                        "c-app-ver" to "4.0.0",
                        "c-app-platform" to "android",
                        "loulan-workspace" to v.getMTeamId()
                    )
                )
            )
        }

        //设置团队成员拥有社媒账号的访问权限
        private var oauthRole = 1

        /**
         * Dialog options 1 to 4 map in reverse to levels 4 to 1; for example, option 2 sets
         * oauthRole to 3. Any other value keeps the previous level, and the request is sent either
         * way.
         */
        val setTeamMemberForOauthOfAuthorityDialog by lazy {
            SetTeamMemberForOauthOfAuthorityDialog(v.getMActivity()) {
                when (it) {
                    1 -> oauthRole = 4
                    2 -> oauthRole = 3
                    3 -> oauthRole = 2
                    4 -> oauthRole = 1
                }
                updateAccountTeamRole()
            }
        }

        /**
         * The request body is built right away from the selected account's id (an empty string
         * when null) and oauthRole. On success that row takes the new level and the whole list is
         * redrawn; a failure leaves the list unchanged.
         */
        private fun updateAccountTeamRole() {
            v.getMActivity().sendRequest(
                false,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            accounts[accountPosition].teamRole = oauthRole
                            mTeamMemberDetailAdapter.notifyDataSetChanged()
                        } else {
                            v.getMActivity().showToast(it.msg)
                        }
                    }
                },
                {
                    v.getMActivity().showToast(v.getMActivity().getString(R.string.request_failure))
                },
                {
                },
                v.getRequestInstance().create(KrorainaService::class.java).updateMemberTeamRole(
                    UpdateMemberTeamRoleParameter(
                        accounts[accountPosition].id ?: "",
                        oauthRole.toString(),
                        v.getMTeamMemberInfo().id
                    ),
                    hashMapOf(
                        "X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken
                            ?: ""),
                        "c-app-ver" to "4.0.0",
                        "c-app-platform" to "android",
                        "loulan-workspace" to v.getMTeamId()
                    )
                )
            )
        }

        //设置团队成员的角色
        private var teamMemberRole = 1

        /**
         * Stays 1 until onCreateView copies the viewer's role from the view.
         */
        private var curUserTeamRole = 1

        /**
         * Reuses the access dialog with its third and fourth options hidden. Its callback picks
         * the confirmation text from teamMemberRole: role 1 gets the promote-to-administrator text
         * and role 2 the demote text. For any other role the text is left as it was, and the hint
         * dialog is shown either way.
         */
        val setTeamMemberOfRoleDialog by lazy {
            val mDialog = SetTeamMemberForOauthOfAuthorityDialog(v.getMActivity()) {
                if (teamMemberRole == 1) {
                    setRoleHintDialog.setContentText(
                        String.format(
                            v.getMActivity()
                                .getString(R.string.hint_member_role_set_as_team_administrator),
                            v.getMTeamMemberInfo().nickname
                        )
                    )
                } else if (teamMemberRole == 2) {
                    setRoleHintDialog.setContentText(
                        String.format(
                            v.getMActivity()
                                .getString(R.string.hint_member_role_set_as_common_member),
                            v.getMTeamMemberInfo().nickname
                        )
                    )
                }
                setRoleHintDialog.show()
            }
            mDialog.setThirdLayoutToGone()
            mDialog.setFourthLayoutToGone()
            mDialog.setFirstTVText(v.getMActivity().getString(R.string.role_normal_member))
            mDialog.setSecondTVText(v.getMActivity().getString(R.string.role_team_administrator))
            mDialog.setTipText(v.getMActivity().getString(R.string.hint_demote_normal_member))
            mDialog
        }

        /**
         * Sends teamMemberRole, which the hint dialog has already flipped. Example: a member of
         * role 1 is confirmed, so 2 is sent; on success the entity and label become administrator
         * and the accounts are reloaded. On an unsuccessful response or a failure, the entity
         * stays 1 and teamMemberRole is reset to 1.
         */
        private fun updateMemberRole() {
            v.getMActivity().sendRequest(
                false,
                {
                    if (it is TeamMemberParamDataEntity) {
                        if (it.succ) {
                            v.getMTeamMemberInfo().teamRole = teamMemberRole
                            v.getMActivity().findViewById<AppCompatTextView>(R.id.roleTV).text =
                                when (teamMemberRole) {
                                    3 -> v.getMActivity().getString(R.string.team_creator)
                                    2 -> v.getMActivity().getString(R.string.role_team_administrator)
                                    1 -> v.getMActivity().getString(R.string.role_normal_member)
                                    else -> ""
                                }
                            // The reload passes the new teamMemberRole to the adapter, because the
                            // success handler runs before the reset below.
                            queryMemberAssignedOauthUser()
                        }
                        // This runs whether succ is true or false, so teamMemberRole always ends
                        // up matching the confirmed role in the entity.
                        teamMemberRole = v.getMTeamMemberInfo().teamRole
                        v.getMActivity().showToast(it.msg)
                    }
                },
                {
                    // A failed request also rolls the working role back to the entity's value.
                    teamMemberRole = v.getMTeamMemberInfo().teamRole
                    v.getMActivity().showToast(v.getMActivity().getString(R.string.request_failure))
                },
                {
                },
                v.getRequestInstance().create(KrorainaService::class.java).updateMemberRole(
                    UpdateMemberRoleParameter(
                        v.getMTeamMemberInfo().id,
                        teamMemberRole
                    ),
                    hashMapOf(
                        "X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken
                            ?: ""),
                        "c-app-ver" to "4.0.0",
                        "c-app-platform" to "android",
                        "loulan-workspace" to v.getMTeamId()
                    )
                )
            )
        }

        /**
         * Confirming flips role 1 to 2 or 2 to 1, then sends the request; any other role is sent
         * unchanged. The message body is set by setTeamMemberOfRoleDialog before this dialog
         * shows.
         */
        val setRoleHintDialog by lazy {
            val mDialog = PlatformQuotaTipDialog(
                v.getMActivity(),
                "",
                0,
                ""
            ) {
                if (teamMemberRole == 1) {
                    teamMemberRole = 2
                } else if (teamMemberRole == 2) {
                    teamMemberRole = 1
                }
                updateMemberRole()
            }
            mDialog.setRightButtonText(v.getMActivity().getString(R.string.define))
            mDialog
        }

        /**
         * The message is built once, on first use, from the member's nickname and team name, so
         * later changes to the entity are not reflected in it.
         */
        private val exportTipDialog by lazy {
            val mDialog = PlatformQuotaTipDialog(
                v.getMActivity(),
                "",
                0,
                String.format(
                    v.getMActivity().getString(R.string.hint_member_export_team),
                    v.getMTeamMemberInfo().nickname,
                    v.getMTeamMemberInfo().team.teamName
                )
            ) {
                removeMember()
            }
            mDialog.setRightButtonText(v.getMActivity().getString(R.string.export))
            mDialog.setRightButtonTextColor("#DE464C")
            mDialog
        }

        /**
         * Sends a list holding only this member's id. On success the screen closes through
         * onBackPressed; an unsuccessful response shows the server message instead.
         */
        private fun removeMember() {
            v.getMActivity().sendRequest(
                false,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            v.getMActivity().onBackPressed()
                        } else {
                            v.getMActivity().showToast(it.msg)
                        }
                    }
                },
                {
                    v.getMActivity().showToast(v.getMActivity().getString(R.string.request_failure))
                },
                {
                },
                v.getRequestInstance().create(KrorainaService::class.java).removeMember(
                    RemoveMemberParameter(arrayListOf(v.getMTeamMemberInfo().id)),
                    hashMapOf(
                        "X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken
                            ?: ""),
                        "c-app-ver" to "4.0.0",
                        "c-app-platform" to "android",
                        "loulan-workspace" to v.getMTeamId()
                    )
                )
            )
        }
    }
}
