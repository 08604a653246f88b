/*
 * Runs one screen that adds or removes links between a team, its social accounts, its members and
 * the reviewers of an account. The view's type and isAdd decide which list is loaded and which
 * request the action button sends. onCreateView wires the listeners, binds one of four lazily
 * built adapters to the recycler view, then starts a load through sendRequest; every request
 * carries the same four headers. Responses fill the shared lists mData or memberData, which the
 * adapters render directly, while examineData and mMemberSocialAccounts keep unfiltered copies so
 * some searches filter locally instead of asking the server. Selections live in the adapters and
 * are read back when the action button is tapped, and each successful change shows the server
 * message and leaves the screen.
 */
package com.solrobex.team.operate

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AddAuditMemberParameter
import com.solrobex.api.AssignOauthUserToTeamParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MemberAssignedOauthUserEntity
import com.solrobex.api.MemberAssignedOauthUserParameter
import com.solrobex.api.RemoveMemberParameter
import com.solrobex.api.RemoveTeamMemberOauthUserParameter
import com.solrobex.api.SearchOauthUserMemberParameter
import com.solrobex.api.SearchTeamMemberParameter
import com.solrobex.api.SearchTeamOauthUserParameter
import com.solrobex.api.SocialAccountInfo
import com.solrobex.api.TeamAddOrRemoveParameter
import com.solrobex.api.TeamAllMemberEntity
import com.solrobex.api.TeamAllSocialAccountsParameter
import com.solrobex.api.TeamMemberEntity
import com.solrobex.api.TeamMemberParamDataEntity
import com.solrobex.api.TeamOauthUserEntity
import com.solrobex.api.TeamOauthUserInfoParameter
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.team.adapter.TeamMemberDetailAdapter
import com.solrobex.team.adapter.TeamMembersAdapter
import com.solrobex.team.adapter.TeamSocialAccountDetailAdapter
import com.solrobex.team.adapter.TeamSocialAccountsAdapter
import com.solrobex.team.dialog.SetTeamMemberForOauthOfAuthorityDialog
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * Groups the view contract and the presenter for the add-or-remove screen.
 */
class TeamAddOrRemoveOperateContract {
    /**
     * Values the presenter reads from the screen. type and isAdd are read again on every load,
     * search and tap rather than cached. mTeamRole is parsed with toInt when mMemberAdapter or
     * mTeamMemberDetailAdapter is first built, so it must be a decimal integer string or that
     * build throws NumberFormatException. oauthUser supplies the account id for types 1 and 2, and
     * mTeamMemberInfo supplies the member id and user id for type 4.
     */
    interface TeamAddOrRemoveOperateView : BaseContract.BaseView {
        val mActivity: TeamAddOrRemoveOperateActivity
        val mTeamId: String
        val mTeamRole: String
        val type: Int
        val isAdd: Boolean
        val mSearchSocialAccountET: AppCompatEditText
        /**
         * The presenter sets the layout manager and adapter through v.mActivity.mSocialAccountRV,
         * the activity's own property, not through this one.
         */
        val mSocialAccountRV: RecyclerView
        val oauthUser: SocialAccountInfo
        val mTeamMemberInfo: TeamMemberEntity
    }

    /**
     * Holds all list and selection state for one screen. It is constructed with the view before
     * onCreateView runs, and imm is fetched during construction, so v.mActivity must already be
     * usable at that point. The four adapters are lazy, so each is built on first access, which is
     * normally the adapter binding in initView.
     */
    class TeamAddOrRemoveOperatePresenter(val v: TeamAddOrRemoveOperateView) :
        BaseContract.BasePresenter<TeamAddOrRemoveOperateView>(
            v
        ) {
        var memberPosition = 0
        /**
         * Fetched once when the presenter is built; shared by hideInput and openKeyboard.
         */
        private val imm = v.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        /**
         * Rows for both social account adapters: mTeamSocialAccountsAdapter (type 0) and
         * mTeamMemberDetailAdapter (type 4) render this same list, and initView binds only one of
         * them for a given type.
         */
        val mData: MutableList<SocialAccountInfo> by lazy { mutableListOf() }
        /**
         * Unfiltered copy of the type 4 account list; searchTeamMemberAssignableSocialAccounts
         * rebuilds mData from it without a request.
         */
        val mMemberSocialAccounts: MutableList<SocialAccountInfo> by lazy { mutableListOf() }
        /**
         * Unfiltered copy of the rows shown for types 1 and 2; searchReviewers filters it into
         * memberData. It is filled by getOwnMembers, getReviewers and getOwnReviewers, but not by
         * queryAssignOauthUserMemberList, which searches on the server instead.
         */
        val examineData: MutableList<TeamMemberEntity> by lazy { mutableListOf() }
        /**
         * Rows shared by mMemberAdapter (types 1 and 2) and mTeamMembersAdapter (type 3).
         */
        val memberData: MutableList<TeamMemberEntity> by lazy { mutableListOf() }
        /**
         * Scratch id lists reused by the action requests. Each action clears the lists it uses
         * before filling them, and the lists themselves are handed to the request parameter.
         */
        val memberIds: ArrayList<String> by lazy { arrayListOf() }
        val oauthUserIds: ArrayList<String> by lazy { arrayListOf() }
        /**
         * Filled in the same loop as its partner id list in assignOauthUserToMembers, so entry i
         * holds the role for id i.
         */
        val oauthRoles: ArrayList<String> by lazy { arrayListOf() }
        /**
         * Type 0 adapter over mData with check boxes shown. Ticked account ids gather in
         * selectIds, which assignOauthUserToTeam and cancelOauthUserAssignment send as they are.
         * selectIds is cleared when the adapter is built and again on every getCreatorAllAccounts
         * result. Its listener objects get both the adapter and this presenter.
         */
        private val mTeamSocialAccountsAdapter: TeamSocialAccountsAdapter by lazy {
            TeamSocialAccountsAdapter(mData, v.mActivity as AppCompatActivity).apply {
                isShowCheckBox = true
                selectIds.clear()
                setOnSelectListener(SocialAccountsSelectListener(this, this@TeamAddOrRemoveOperatePresenter))
                setOnItemClickListener(SocialAccountsItemClickListener(this, this@TeamAddOrRemoveOperatePresenter))
            }
        }
        /**
         * Adapter for types 1 and 2 over memberData, built with the numeric team role. Its
         * selectData maps a member id (key) to a role string (value). assignOauthUserToMembers(0)
         * sends both parts, while removeTeamMemberOauthUser(0) and the two audit requests send
         * only the keys.
         */
        val mMemberAdapter: TeamSocialAccountDetailAdapter by lazy {
            TeamSocialAccountDetailAdapter(memberData, v.mTeamRole.toInt()).apply {
                isShowCheckBox = true
                setOnNextListener(TeamOperateMemberAdapterNextListener(this@TeamAddOrRemoveOperatePresenter))
                setOnSelectListener(TeamOperateMemberAdapterSelectListener(this, this@TeamAddOrRemoveOperatePresenter))
                setOnItemClickListener(TeamOperateMemberAdapterItemClickListener(this, this@TeamAddOrRemoveOperatePresenter))
            }
        }
        /**
         * Type 3 adapter over memberData. Its selectData is an indexed list of member rows: the
         * export prompt reads element 0 and the list size, and removeMember reads each row's id.
         */
        val mTeamMembersAdapter: TeamMembersAdapter by lazy {
            TeamMembersAdapter(memberData, v.mActivity as AppCompatActivity).apply {
                isShowCheckBox = true
                selectData.clear()
                setOnItemClickListener(MembersItemClickListener(this, this@TeamAddOrRemoveOperatePresenter))
                setOnSelectListener(MembersSelectListener(this, this@TeamAddOrRemoveOperatePresenter))
            }
        }
        /**
         * Type 4 adapter over mData. Its selectData maps a social account id (key) to a role
         * (value). assignOauthUserToMembers(1) sends both parts, while
         * removeTeamMemberOauthUser(1) sends only the keys.
         */
        val mTeamMemberDetailAdapter: TeamMemberDetailAdapter by lazy {
            TeamMemberDetailAdapter(mData, v.mTeamRole.toInt()).apply {
                isShowCheckBox = true
                selectData.clear()
                setOnSelectListener(MemberDetailSelectListener(this, this@TeamAddOrRemoveOperatePresenter))
                setOnItemClickListener(MemberDetailItemClickListener(this, this@TeamAddOrRemoveOperatePresenter))
                setOnNextListener(MemberDetailNextListener(this@TeamAddOrRemoveOperatePresenter, this))
            }
        }
        /**
         * Its callback redraws mTeamMembersAdapter after the dialog finishes its work; being lazy,
         * the dialog is only created on first access.
         */
        val setTeamMemberForOauthOfAuthorityDialog: SetTeamMemberForOauthOfAuthorityDialog by lazy {
            SetTeamMemberForOauthOfAuthorityDialog(v.mActivity as AppCompatActivity) {
                mTeamMembersAdapter.notifyDataSetChanged()
            }
        }
        /**
         * Confirmation shown before a type 3 export. It is created with empty text and zero, and
         * its content text is set just before each show. Its action object is bound to this
         * presenter, and the right button gets the export label and a fixed text colour.
         */
        private val exportTipDialog: PlatformQuotaTipDialog by lazy {
            PlatformQuotaTipDialog(v.mActivity as AppCompatActivity, "", 0, "",
                TeamOperateRemoveMemberAction(this)).apply {
                setRightButtonText(v.mActivity.getString(R.string.export))
                setRightButtonTextColor("#DE464C")
            }
        }

        /**
         * Each view gets its own listener in initListener, so this override has no work.
         */
        override fun onClick(v: View?) {

        }

        // type: 0 team social accounts, 1 members of a social account, 2 reviewers,
        // 3 team members, 4 social accounts of a member
        override fun onCreateView() {
            // Order matters: listeners are attached first, then initView binds the adapter for the
            // type, and only then does the load start, so the asynchronous result always refreshes
            // an adapter that is already on screen. Type 3 in add mode, and any type outside 0 to
            // 4, start no load and leave the list empty.
            initListener()
            initView()
            when (v.type) {
                0 -> {
                    if (v.isAdd) getCreatorAllAccounts() else getTeamSocialAccounts()
                }
                1 -> {
                    if (v.isAdd) {
                        queryAssignOauthUserMemberList()
                    } else getOwnMembers()
                }
                3 -> {
                    if (!v.isAdd) getTeamMembers()
                }
                2 -> {
                    if (v.isAdd) {
                        getReviewers()
                    } else getOwnReviewers()
                }
                4 -> {
                    if (v.isAdd) {
                        getTeamMemberAssignableSocialAccounts()
                    } else queryMemberAssignedOauthUser()
                }
            }
        }

        /**
         * Dims the action button to half opacity and shows it, and gives the list a vertical
         * LinearLayoutManager. Then, per type, it sets the title, button label, search hint,
         * button background and adapter. Reading an adapter property here is what first builds
         * that lazy adapter.
         */
        fun initView() {
            v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5F
            v.mActivity.mSocialAccountRV.layoutManager = LinearLayoutManager(v.mActivity)
            v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).visibility = View.VISIBLE
            when (v.type) {
                0 -> {
                    // Type 0 keeps the search hint from the layout; its add mode uses a purple
                    // button and its remove mode a red one.
                    v.mActivity.findViewById<AppCompatTextView>(R.id.topTitleTV).text =
                        v.mActivity.getString(R.string.choose_platform)
                    v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).text =
                        if (v.isAdd) v.mActivity.getString(R.string.personal_center_add) else v.mActivity.getString(
                            R.string.remove
                        )
                    if (v.isAdd) {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_purple_6)
                    } else {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_red_6)
                    }
                    // Type 0 renders mData, the sectioned list built by getCreatorAllAccounts or
                    // getTeamSocialAccounts.
                    v.mActivity.mSocialAccountRV.adapter = mTeamSocialAccountsAdapter
                }
                1 -> {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.topTitleTV).text =
                        v.mActivity.getString(R.string.choose_oauth)
                    v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).text =
                        if (v.isAdd) v.mActivity.getString(R.string.complete) else v.mActivity.getString(
                            R.string.remove
                        )
                    v.mSearchSocialAccountET.hint = v.mActivity.getString(R.string.search_member)
                    if (v.isAdd) {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_blue_6)
                    } else {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_red_6)
                    }
                    // Type 1 renders memberData through mMemberAdapter, the same adapter type 2
                    // uses.
                    v.mActivity.mSocialAccountRV.adapter = mMemberAdapter
                }
                3 -> {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.topTitleTV).text =
                        v.mActivity.getString(R.string.choose_oauth)
                    // In remove mode type 3 labels the button export, and tapping it opens
                    // exportTipDialog instead of sending a request at once.
                    v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).text =
                        if (v.isAdd) v.mActivity.getString(R.string.complete) else v.mActivity.getString(
                            R.string.export
                        )
                    v.mSearchSocialAccountET.hint = v.mActivity.getString(R.string.search_member)
                    if (v.isAdd) {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_blue_6)
                    } else {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_red_6)
                    }
                    // Type 3 is the only type that uses mTeamMembersAdapter; getTeamMembers fills
                    // its section positions.
                    v.mActivity.mSocialAccountRV.adapter = mTeamMembersAdapter
                }
                2 -> {
                    // Type 2 uses the same button label in both modes and sets no background, so
                    // the button keeps the one from the layout.
                    v.mActivity.findViewById<AppCompatTextView>(R.id.topTitleTV).text =
                        if (v.isAdd) v.mActivity.getString(R.string.new_add_reviewers) else v.mActivity.getString(
                            R.string.remove_reviewers
                        )
                    v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).text =
                        v.mActivity.getString(R.string.complete)
                    v.mSearchSocialAccountET.hint = v.mActivity.getString(R.string.search_member)
                    // Shares mMemberAdapter with type 1; getReviewers and getOwnReviewers switch
                    // it into audit-member mode.
                    v.mActivity.mSocialAccountRV.adapter = mMemberAdapter
                }
                4 -> {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.topTitleTV).text =
                        if (v.isAdd) v.mActivity.getString(R.string.assign_social_accounts) else v.mActivity.getString(
                            R.string.remove_social_accounts
                        )
                    v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).text =
                        if (v.isAdd) v.mActivity.getString(R.string.complete) else v.mActivity.getString(
                            R.string.remove
                        )
                    v.mSearchSocialAccountET.hint =
                        v.mActivity.getString(R.string.search_social_accounts)
                    if (v.isAdd) {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_blue_6)
                    } else {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV)
                            .setBackgroundResource(R.drawable.bg_corner_red_6)
                    }
                    // Type 4 renders mData through mTeamMemberDetailAdapter; its rows come from
                    // queryMemberAssignedOauthUser or getTeamMemberAssignableSocialAccounts.
                    v.mActivity.mSocialAccountRV.adapter = mTeamMemberDetailAdapter
                }
            }
        }

        /**
         * Attaches the back icon, the action button, the search watcher, the tap handler on the
         * field and the keyboard search action. Every handler branches on v.type and v.isAdd each
         * time it runs.
         */
        fun initListener() {
            v.mActivity.findViewById<AppCompatImageView>(R.id.returnIV).setOnClickListener {
                v.mActivity.onBackPressed()
            }
            // Each branch returns without a request when nothing is selected, so no request goes
            // out with empty id lists. Type 0 checks its adapter's selectIds; the other types
            // check selectData.
            v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).setOnClickListener {
                when (v.type) {
                    0 -> {
                        // Add mode assigns the ticked accounts to the team; remove mode cancels
                        // their assignment. Both use the same selectIds.
                        if (mTeamSocialAccountsAdapter.selectIds.size > 0) if (v.isAdd) assignOauthUserToTeam() else cancelOauthUserAssignment()
                    }
                    1 -> {
                        if (mMemberAdapter.selectData.isEmpty()) return@setOnClickListener
                        // Argument 0 selects the form with one account (v.oauthUser) and many
                        // selected members.
                        if (v.isAdd) assignOauthUserToMembers(0) else removeTeamMemberOauthUser(0)
                    }
                    3 -> {
                        if (mTeamMembersAdapter.selectData.isEmpty()) return@setOnClickListener
                        // Only remove mode acts here; in add mode a tap does nothing. Example:
                        // with selected rows for Ann, Bob and Cy in team T, the prompt is
                        // formatted with "Ann", 3 and "T". The team name is taken from the first
                        // selected row only.
                        if (!v.isAdd) {
                            exportTipDialog.setContentText(
                                String.format(
                                    v.mActivity.getString(R.string.hint_multiple_member_export_team),
                                    mTeamMembersAdapter.selectData[0].nickname,
                                    mTeamMembersAdapter.selectData.size,
                                    mTeamMembersAdapter.selectData[0].team.teamName
                                )
                            )
                            exportTipDialog.show()
                        }
                    }
                    2 -> {
                        if (mMemberAdapter.selectData.isEmpty()) return@setOnClickListener
                        if (v.isAdd) {
                            // Reviewer changes send only the selected member ids, not the role
                            // values in selectData.
                            addAuditMember()
                        } else {
                            deleteAuditMember()
                        }
                    }
                    4 -> {
                        if (mTeamMemberDetailAdapter.selectData.isEmpty()) return@setOnClickListener
                        if (v.isAdd) {
                            // Argument 1 selects the form with one member (v.mTeamMemberInfo) and
                            // many selected accounts.
                            assignOauthUserToMembers(1)
                        } else {
                            removeTeamMemberOauthUser(1)
                        }
                    }
                }
            }
            // Acts only when the field becomes empty, restoring the unfiltered list. Non-empty
            // text waits for the keyboard search action rather than searching on each keystroke.
            v.mSearchSocialAccountET.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        if (s.isEmpty()) {
                            when (v.type) {
                                0 -> {
                                    if (v.isAdd) getCreatorAllAccounts() else getTeamSocialAccounts()
                                }
                                1 -> {
                                    // Type 1 remove mode restores locally from examineData, which
                                    // getOwnMembers filled; add mode asks the server again with
                                    // empty search text.
                                    if (v.isAdd) queryAssignOauthUserMemberList() else searchReviewers("")
                                }
                                3 -> {
                                    if (!v.isAdd) getTeamMembers()
                                }
                                2 -> {
                                    // Type 2 restores from examineData in both modes. In add mode
                                    // getReviewers fills it, in remove mode getOwnReviewers does.
                                    searchReviewers("")
                                }
                                4 -> {
                                    // Type 4 restores from mMemberSocialAccounts in both modes,
                                    // without a request.
                                    searchTeamMemberAssignableSocialAccounts("")
                                }
                            }
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            // A tap on the field makes it focusable and raises the keyboard.
            v.mSearchSocialAccountET.setOnClickListener {
                openKeyboard()
            }
            // Handles the keyboard's search key and IME_NULL, the action id sent for the Enter
            // key. Returning true consumes the event; any other action id returns false and falls
            // through to the default handling. Types 0, 1 in add mode, and 3 search on the server,
            // where the loader reads the field itself; the others filter the trimmed text locally.
            v.mSearchSocialAccountET.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    hideInput()
                    when (v.type) {
                        0 -> {
                            if (v.isAdd) getCreatorAllAccounts() else getTeamSocialAccounts()
                        }
                        1 -> {
                            if (v.isAdd) {
                                queryAssignOauthUserMemberList()
                            } else searchReviewers(v.mSearchSocialAccountET.text.toString().trim())
                        }
                        3 -> {
                            if (!v.isAdd) getTeamMembers()
                        }
                        2 -> {
                            searchReviewers(v.mSearchSocialAccountET.text.toString().trim())
                        }
                        4 -> {
                            searchTeamMemberAssignableSocialAccounts(v.mSearchSocialAccountET.text.toString().trim())
                        }
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }

        /**
         * Does nothing when no view has focus; otherwise hides the keyboard using the focused
         * view's window token.
         */
        fun hideInput() {
            if (v.mActivity.currentFocus != null)
                imm.hideSoftInputFromWindow(v.mActivity.currentFocus!!.windowToken, 0)
        }

        /**
         * The field is made focusable and given focus first, because showSoftInput acts on the
         * view that currently holds focus.
         */
        private fun openKeyboard() {
            v.mSearchSocialAccountET.isFocusable = true
            v.mSearchSocialAccountET.isFocusableInTouchMode = true
            v.mSearchSocialAccountET.requestFocus()
            imm.showSoftInput(v.mSearchSocialAccountET, 0)
        }

        /**
         * Loads the creator's accounts that can be added to the team, filtered by the trimmed
         * search text, and rebuilds mData as platform sections in a fixed order: FACEBOOK,
         * TWITTER, GOOGLE, and so on through KUAISHOU. Platforms that are null or empty get no
         * header. The request goes out with the user's token, or an empty string when there is
         * none, plus the app version, the platform name and the team id as workspace.
         */
        private fun getCreatorAllAccounts() {
            hideInput()
            // sendRequest gets the success handler, a failure handler, an empty completion handler
            // and the service call. A response of another type than TeamOauthUserEntity is
            // ignored, and a response marked unsuccessful only shows its message.
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is TeamOauthUserEntity) {
                    if (result.succ) {
                        // Lists are cleared only on success, so a failed request leaves the
                        // earlier rows and selection on screen.
                        mData.clear()
                        // The rows are rebuilt, so the selection and section markers are reset
                        // too; ids ticked before a new search are dropped.
                        mTeamSocialAccountsAdapter.selectIds.clear()
                        mTeamSocialAccountsAdapter.bottomLinePos.clear()
                        // each non-empty platform gets a header row followed by its accounts
                        if (result.data.FACEBOOK != null && result.data.FACEBOOK!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "FACEBOOK", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.FACEBOOK!!))
                            // bottomLinePos records the index of each section's last account.
                            // Example: 2 FACEBOOK and 1 TWITTER accounts give mData = [FB header
                            // 0, fb1 1, fb2 2, TW header 3, tw1 4] and bottomLinePos = [2, 4].
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.TWITTER != null && result.data.TWITTER!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "TWITTER", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.TWITTER!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.GOOGLE != null && result.data.GOOGLE!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "GOOGLE", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.GOOGLE!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.INSTAGRAM != null && result.data.INSTAGRAM!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "INSTAGRAM", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.INSTAGRAM!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.TIKTOK != null && result.data.TIKTOK!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "TIKTOK", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.TIKTOK!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.LINKEDIN != null && result.data.LINKEDIN!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "LINKEDIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.LINKEDIN!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.WEIBO != null && result.data.WEIBO!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "WEIBO", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.WEIBO!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.BILIBILI != null && result.data.BILIBILI!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "BILIBILI", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.BILIBILI!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.DOUYIN != null && result.data.DOUYIN!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "DOUYIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.DOUYIN!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.WECHAT_MP != null && result.data.WECHAT_MP!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "WECHAT_MP", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.WECHAT_MP!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.YANGSHIPIN != null && result.data.YANGSHIPIN!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "YANGSHIPIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.YANGSHIPIN!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.PODCAST != null && result.data.PODCAST!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "PODCAST", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.PODCAST!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.KUAISHOU != null && result.data.KUAISHOU!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "KUAISHOU", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.KUAISHOU!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        // One notifyDataSetChanged after all sections are built redraws the whole
                        // list.
                        mTeamSocialAccountsAdapter.notifyDataSetChanged()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                // A transport failure shows the generic request_failure text and leaves the list
                // unchanged.
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).getCreatorAllAccounts(
                    TeamAllSocialAccountsParameter(
                        v.mSearchSocialAccountET.text.toString().trim()
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Loads the accounts already in the team, filtered by the trimmed search text, and
         * sections them exactly as getCreatorAllAccounts does. Unlike that loader it keeps
         * selectIds, so ids ticked before a search remain selected and are sent by
         * cancelOauthUserAssignment even when their rows are filtered out.
         */
        private fun getTeamSocialAccounts() {
            hideInput()
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is TeamOauthUserEntity) {
                    if (result.succ) {
                        mData.clear()
                        mTeamSocialAccountsAdapter.bottomLinePos.clear()
                        if (result.data.FACEBOOK != null && result.data.FACEBOOK!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "FACEBOOK", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.FACEBOOK!!))
                            // Same marker rule: the index of the last account of the section.
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.TWITTER != null && result.data.TWITTER!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "TWITTER", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.TWITTER!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.GOOGLE != null && result.data.GOOGLE!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "GOOGLE", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.GOOGLE!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.INSTAGRAM != null && result.data.INSTAGRAM!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "INSTAGRAM", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.INSTAGRAM!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.TIKTOK != null && result.data.TIKTOK!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "TIKTOK", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.TIKTOK!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.LINKEDIN != null && result.data.LINKEDIN!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "LINKEDIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.LINKEDIN!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.WEIBO != null && result.data.WEIBO!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "WEIBO", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.WEIBO!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.BILIBILI != null && result.data.BILIBILI!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "BILIBILI", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.BILIBILI!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.DOUYIN != null && result.data.DOUYIN!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "DOUYIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.DOUYIN!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.WECHAT_MP != null && result.data.WECHAT_MP!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "WECHAT_MP", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.WECHAT_MP!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.YANGSHIPIN != null && result.data.YANGSHIPIN!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "YANGSHIPIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.YANGSHIPIN!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.PODCAST != null && result.data.PODCAST!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "PODCAST", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.PODCAST!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        if (result.data.KUAISHOU != null && result.data.KUAISHOU!!.isNotEmpty()) {
                            mData.add(
                                SocialAccountInfo(
                                    oauthType = "KUAISHOU", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE
                                )
                            )
                            mData.addAll((result.data.KUAISHOU!!))
                            mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        }
                        // Redraws after all sections are rebuilt.
                        mTeamSocialAccountsAdapter.notifyDataSetChanged()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).getTeamOauthUsers(
                    SearchTeamOauthUserParameter(
                        "", v.mSearchSocialAccountET.text.toString().trim()
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Sends the ticked account ids and the team id. On success it shows the server message and
         * calls onBackPressed to leave the screen; on an unsuccessful result it shows the message
         * and stays so the user can retry.
         */
        private fun assignOauthUserToTeam() {
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is EmptyEntity) {
                    if (result.succ) {
                        showToast(v.mActivity, result.msg)
                        v.mActivity.onBackPressed()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).assignOauthUserToTeam(
                    AssignOauthUserToTeamParameter(
                        mTeamSocialAccountsAdapter.selectIds, v.mTeamId
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Same parameter type and selected ids as assignOauthUserToTeam, sent to the cancellation
         * endpoint; it also leaves the screen on success.
         */
        private fun cancelOauthUserAssignment() {
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is EmptyEntity) {
                    if (result.succ) {
                        showToast(v.mActivity, result.msg)
                        v.mActivity.onBackPressed()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).cancelOauthUserAssignment(
                    AssignOauthUserToTeamParameter(
                        mTeamSocialAccountsAdapter.selectIds, v.mTeamId
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Loads the members linked to v.oauthUser for type 1 remove mode. memberData and
         * examineData are cleared before the request starts, and the adapter is only redrawn when
         * a successful response arrives.
         */
        private fun getOwnMembers() {
            memberData.clear()
            examineData.clear()
            mMemberAdapter.topViewPos.clear()
            mMemberAdapter.bottomLinePos.clear()
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is TeamMemberParamDataEntity) {
                    if (result.succ) {
                        if (result.data.size > 0) {
                            for (item in result.data) {
                                // Only rows with teamRole 1 are kept. Example: roles [1, 2, 1]
                                // keep the first and third rows. Both lists receive the same rows
                                // so an empty search can restore them.
                                if (item.teamRole != 1) continue
                                memberData.add(item)
                                examineData.add(item)
                            }
                        }
                        // Switches the shared adapter into removal mode once rows are loaded.
                        mMemberAdapter.isRemoveMember = true
                        mMemberAdapter.notifyDataSetChanged()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).queryOauthUserMember(
                    TeamOauthUserInfoParameter(v.oauthUser.id ?: ""),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Server-side search for type 1 add mode: sends the trimmed search text and the account
         * id, falling back to an empty string when the id is null. examineData is not touched,
         * because this mode always searches on the server.
         */
        private fun queryAssignOauthUserMemberList() {
            hideInput()
            memberData.clear()
            mMemberAdapter.topViewPos.clear()
            mMemberAdapter.bottomLinePos.clear()
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is TeamMemberParamDataEntity) {
                    if (result.succ) {
                        if (result.data.size > 0) {
                            // Rows are added unfiltered here, unlike the teamRole check in
                            // getOwnMembers.
                            memberData.addAll(result.data)
                        }
                        mMemberAdapter.notifyDataSetChanged()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).queryAssignOauthUserMemberList(
                    SearchOauthUserMemberParameter(
                        v.mSearchSocialAccountET.text.toString().trim(), v.oauthUser.id ?: ""
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Builds the three parallel lists from one fixed side and the other side's selection, then
         * sends them with the team id and role. Example with addType 0 and selectData {m1 to r1,
         * m2 to r2}: oauthUserIds = [account id], memberIds = [m1, m2], oauthRoles = [r1, r2]. Any
         * addType other than 0 or 1 sends empty lists.
         */
        private fun assignOauthUserToMembers(addType: Int) {
            oauthUserIds.clear()
            memberIds.clear()
            oauthRoles.clear()
            when (addType) {
                0 -> {
                    // The !! throws when v.oauthUser has no id; the loaders instead fall back to
                    // an empty string.
                    oauthUserIds.add(v.oauthUser.id!!)
                    for (entry in mMemberAdapter.selectData) {
                        memberIds.add(entry.key)
                        oauthRoles.add(entry.value)
                    }
                }
                1 -> {
                    // Form 1 fixes one member and takes the account ids and roles from the type 4
                    // selection.
                    memberIds.add(v.mTeamMemberInfo.id)
                    for (entry in mTeamMemberDetailAdapter.selectData) {
                        oauthUserIds.add(entry.key)
                        oauthRoles.add(entry.value)
                    }
                }
            }
            // On success it shows the server message and leaves the screen; otherwise it shows the
            // message and stays.
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is EmptyEntity) {
                    if (result.succ) {
                        showToast(v.mActivity, result.msg)
                        v.mActivity.onBackPressed()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).assignOauthUserToMembers(
                    TeamAddOrRemoveParameter(
                        oauthUserIds,
                        v.mTeamId,
                        v.mTeamRole,
                        memberIds = memberIds,
                        oauthRoles = oauthRoles
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Loads all candidate reviewers for v.oauthUser in type 2 add mode. The shared adapter is
         * put into audit-member mode before the request, and both lists are replaced only on a
         * successful response.
         */
        private fun getReviewers() {
            hideInput()
            mMemberAdapter.isTeamAuditMember = true
            mMemberAdapter.topViewPos.clear()
            mMemberAdapter.bottomLinePos.clear()
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is TeamMemberParamDataEntity) {
                    if (result.succ) {
                        memberData.clear()
                        examineData.clear()
                        if (result.data.size > 0) {
                            // examineData mirrors memberData so searchReviewers can filter
                            // locally.
                            memberData.addAll(result.data)
                            examineData.addAll(result.data)
                        }
                        mMemberAdapter.notifyDataSetChanged()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).allAuditMember(
                    v.oauthUser.id ?: "",
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Loads the current reviewers for type 2 remove mode and keeps only rows with teamRole 1,
         * as getOwnMembers does. It clears examineData but appends to memberData, which is empty
         * when onCreateView makes the single call.
         */
        fun getOwnReviewers() {
            mMemberAdapter.isTeamAuditMember = true
            mMemberAdapter.topViewPos.clear()
            mMemberAdapter.bottomLinePos.clear()
            examineData.clear()
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is TeamMemberParamDataEntity) {
                    if (result.succ) {
                        if (result.data.size > 0) {
                            for (item in result.data) {
                                if (item.teamRole != 1) continue
                                memberData.add(item)
                                examineData.add(item)
                            }
                        }
                        // Marks the adapter for removal once the reviewers are loaded.
                        mMemberAdapter.isRemoveMember = true
                        mMemberAdapter.notifyDataSetChanged()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).auditMember(
                    v.oauthUser.id ?: "",
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Collects the selected member ids from mMemberAdapter, ignoring the role values, and adds
         * them as reviewers of v.oauthUser in the team. The !! requires the account id to be
         * present.
         */
        private fun addAuditMember() {
            memberIds.clear()
            for (entry in mMemberAdapter.selectData) {
                memberIds.add(entry.key)
            }
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is EmptyEntity) {
                    if (result.succ) {
                        showToast(v.mActivity, result.msg)
                        v.mActivity.onBackPressed()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).addAuditMember(
                    AddAuditMemberParameter(v.mTeamId, v.oauthUser.id!!, memberIds),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Same parameter type and id collection as addAuditMember, sent to the delete endpoint.
         */
        private fun deleteAuditMember() {
            memberIds.clear()
            for (entry in mMemberAdapter.selectData) {
                memberIds.add(entry.key)
            }
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is EmptyEntity) {
                    if (result.succ) {
                        showToast(v.mActivity, result.msg)
                        v.mActivity.onBackPressed()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).deleteAuditMember(
                    AddAuditMemberParameter(v.mTeamId, v.oauthUser.id!!, memberIds),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Local, case-sensitive nickname filter over examineData; an empty name restores every
         * row. Example: nicknames [Ann, Bob, anna] with name "An" keep only Ann. Selections held
         * by the adapter are not changed.
         */
        private fun searchReviewers(name: String) {
            hideInput()
            memberData.clear()
            if (name.isNotEmpty()) {
                for (item in examineData) {
                    if (item.nickname.contains(name)) {
                        memberData.add(item)
                    }
                }
            } else {
                memberData.addAll(examineData)
            }
            mMemberAdapter.notifyDataSetChanged()
        }

        /**
         * Loads team members for type 3 remove mode and lays them out in four groups: reject,
         * wait, common, then admin. Empty groups get no markers.
         */
        private fun getTeamMembers() {
            hideInput()
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is TeamAllMemberEntity) {
                    if (result.succ) {
                        memberData.clear()
                        mTeamMembersAdapter.topViewPos.clear()
                        mTeamMembersAdapter.bottomLinePos.clear()
                        if (result.data.reject.size > 0) {
                            // topViewPos holds each group's first index and bottomLinePos its
                            // last. Example: reject 1, wait 0, common 2, admin 1 give topViewPos
                            // [0, 1, 3] and bottomLinePos [0, 2, 3].
                            mTeamMembersAdapter.topViewPos.add(memberData.size)
                            memberData.addAll(result.data.reject)
                            mTeamMembersAdapter.bottomLinePos.add(memberData.size - 1)
                        }
                        if (result.data.wait.size > 0) {
                            mTeamMembersAdapter.topViewPos.add(memberData.size)
                            memberData.addAll(result.data.wait)
                            mTeamMembersAdapter.bottomLinePos.add(memberData.size - 1)
                        }
                        if (result.data.common.size > 0) {
                            mTeamMembersAdapter.topViewPos.add(memberData.size)
                            memberData.addAll(result.data.common)
                            mTeamMembersAdapter.bottomLinePos.add(memberData.size - 1)
                        }
                        if (result.data.admin.size > 0) {
                            mTeamMembersAdapter.topViewPos.add(memberData.size)
                            memberData.addAll(result.data.admin)
                            mTeamMembersAdapter.bottomLinePos.add(memberData.size - 1)
                        }
                        mTeamMembersAdapter.notifyDataSetChanged()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).getTeamMembers(
                    SearchTeamMemberParameter(
                        "", v.mSearchSocialAccountET.text.toString().trim(), null
                    ), hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Loads the accounts already assigned to v.mTeamMemberInfo for type 4 remove mode, sending
         * the team id, the member id and the member's user id. A successful but empty or null
         * response leaves mData, mMemberSocialAccounts and the adapter mode unchanged.
         */
        private fun queryMemberAssignedOauthUser() {
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is MemberAssignedOauthUserEntity) {
                    if (result.succ) {
                        if (result.data != null && result.data!!.isNotEmpty()) {
                            mData.clear()
                            mData.addAll(result.data!!)
                            // The copy in mMemberSocialAccounts is what
                            // searchTeamMemberAssignableSocialAccounts filters.
                            mMemberSocialAccounts.clear()
                            mMemberSocialAccounts.addAll(result.data!!)
                            // Removal mode is set only when rows arrived.
                            mTeamMemberDetailAdapter.isRemoveMember = true
                            mTeamMemberDetailAdapter.notifyDataSetChanged()
                        }
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).queryMemberAssignedOauthUser(
                    MemberAssignedOauthUserParameter(
                        v.mTeamId, v.mTeamMemberInfo.id
                    ).apply {
                        // userId is assigned after construction rather than passed to the
                        // constructor.
                        userId = v.mTeamMemberInfo.userId
                    },
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Loads the accounts that can still be assigned to the member for type 4 add mode, keyed
         * only by the member id. As in queryMemberAssignedOauthUser, an empty result leaves the
         * previous rows in place.
         */
        private fun getTeamMemberAssignableSocialAccounts() {
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is MemberAssignedOauthUserEntity) {
                    if (result.succ) {
                        if (result.data != null && result.data!!.isNotEmpty()) {
                            mData.clear()
                            mMemberSocialAccounts.clear()
                            mData.addAll(result.data!!)
                            mMemberSocialAccounts.addAll(result.data!!)
                            mTeamMemberDetailAdapter.notifyDataSetChanged()
                        }
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).getTeamMemberAssignableSocialAccounts(
                    v.mTeamMemberInfo.id, hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Local, case-sensitive filter on each account's nick over mMemberSocialAccounts; rows
         * with a null nick never match, and an empty name restores all rows. Example: nicks [Foo,
         * null, food] with name "foo" keep only food.
         */
        private fun searchTeamMemberAssignableSocialAccounts(name: String) {
            hideInput()
            mData.clear()
            if (name.isNotEmpty()) {
                for (item in mMemberSocialAccounts) {
                    val nick = item.nick
                    if (nick != null && nick.contains(name)) {
                        mData.add(item)
                    }
                }
            } else {
                mData.addAll(mMemberSocialAccounts)
            }
            mTeamMemberDetailAdapter.notifyDataSetChanged()
        }

        /**
         * Builds the id pairs like assignOauthUserToMembers, but no roles are sent. Form 0 fixes
         * the account, with an empty-string fallback when its id is null, and takes member ids
         * from mMemberAdapter; form 1 fixes the member and takes account ids from
         * mTeamMemberDetailAdapter.
         */
        private fun removeTeamMemberOauthUser(deleteType: Int) {
            memberIds.clear()
            oauthUserIds.clear()
            when (deleteType) {
                0 -> {
                    oauthUserIds.add(v.oauthUser.id ?: "")
                    for (entry in mMemberAdapter.selectData) {
                        memberIds.add(entry.key)
                    }
                }
                1 -> {
                    memberIds.add(v.mTeamMemberInfo.id)
                    for (entry in mTeamMemberDetailAdapter.selectData) {
                        oauthUserIds.add(entry.key)
                    }
                }
            }
            // On success it shows the server message and leaves the screen.
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is EmptyEntity) {
                    if (result.succ) {
                        showToast(v.mActivity, result.msg)
                        v.mActivity.onBackPressed()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).removeTeamMemberOauthUser(
                    RemoveTeamMemberOauthUserParameter(
                        oauthUserIds, memberIds
                    ), hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Removes the members selected in the type 3 list, which are the same rows counted in the
         * export prompt. It reads each selected row's id rather than map keys, because that
         * adapter keeps rows, not ids. On success it shows the server message and leaves the
         * screen.
         */
        fun removeMember() {
            memberIds.clear()
            for (item in mTeamMembersAdapter.selectData) {
                memberIds.add(item.id)
            }
            sendRequest(v.mActivity as RxAppCompatActivity, false, { result ->
                if (result is EmptyEntity) {
                    if (result.succ) {
                        showToast(v.mActivity, result.msg)
                        v.mActivity.onBackPressed()
                    } else showToast(v.mActivity, result.msg)
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {},
                v.requestInstance.create(KrorainaService::class.java).removeMember(
                    RemoveMemberParameter(
                        memberIds
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.getUserInfoEntity().appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }
    }
}
