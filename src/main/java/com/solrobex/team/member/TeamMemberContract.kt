/*
 * Drives a team member screen. A presenter loads the team's members from the server, flattens the
 * returned groups into one list for the RecyclerView adapter, and filters that list by keyword,
 * role and invitation status. The view interface supplies the team id, the acting user's role, the
 * host activity and every widget the presenter wires up. Inviting takes two dialogs: the entered
 * email or phone is checked against the server and the returned user id is kept, then a second
 * dialog picks the role before the invite request is sent. A successful invite ends by requesting
 * the member list again, the same reload used for searching.
 */
package com.solrobex.team.member

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.validateIsPhoneCode
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AddInviteeMemberParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SearchTeamMemberParameter
import com.solrobex.api.TeamAllMemberEntity
import com.solrobex.api.TeamIsExistParameter
import com.solrobex.api.TeamMemberEntity
import com.solrobex.api.TeamMemberIsExistEntity
import com.solrobex.team.adapter.TeamMembersAdapter
import com.solrobex.team.dialog.TeamStatusPopWindow
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity
import com.solrobex.utils.isEmail
import org.jetbrains.anko.intentFor

/**
 * Groups the view contract and its presenter; the outer class holds no state of its own.
 */
class TeamMemberContract {

    /**
     * Implemented by the screen. The presenter only reads these values and views and never creates
     * them, so each must be ready before onCreateView runs.
     */
    interface TeamMemberView: BaseContract.BaseView {

        //团队id
        val mTeamId: String

        //动作用户角色
        val mTeamRole: Int

        //activity
        val mActivity: TeamMemberActivity

        //整体搜索LL
        val mSearchLL: LinearLayoutCompat

        //搜索成员ET
        val mSearchMemberET: AppCompatEditText

        //全部角色TV
        val mAllRoleTV: AppCompatTextView

        //全部角色箭头
        val mAllRoleArrowIV: AppCompatImageView

        //全部状态TV
        val mAllStatusTV: AppCompatTextView

        //全部状态箭头
        val mAllStatusArrowIV: AppCompatImageView

        //团队成员列表RV
        val mMemberRV: RecyclerView

        //成员操作ll
        val mMemberOperateLL: LinearLayoutCompat

        //移出成员
        val mRemoveMemberTV: AppCompatTextView

        //邀请新成员
        val mInviteNewMemberTV: AppCompatTextView

    }

    /**
     * Owns all screen state (filters, list data, dialogs and the pending invite) and reaches the
     * UI only through v. It is driven first by onCreateView, then by the listeners registered in
     * initListener.
     */
    class TeamMemberPresenter(val v: TeamMemberView): BaseContract.BasePresenter<TeamMemberView>(v) {

        /**
         * Lazy, so it is built on first use in onCreateView. An eager initializer would run before
         * mData, declared below, is assigned, and would hand the adapter null. The adapter holds
         * mData itself, so getTeamMembers refills that same list and only notifies it.
         */
        val mTeamMembersAdapter by lazy {
            TeamMembersAdapter(mData, v.mActivity).apply {
                setOnItemClickListener(TeamMemberItemClickListener(this, this@TeamMemberPresenter))
            }
        }

        //输入法管理器
        val imm = v.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        //搜索关键字
        var keyword = ""

        //选择的邀请状态
        var invitationStatus = ""

        //团队成员数据
        val mData = mutableListOf<TeamMemberEntity>()

        //团队成员角色
        var teamRole: Int? = null

        //已选的角色名
        var teamRoleName = v.mActivity.getString(R.string.all_role)

        //选择的邀请状态
        var invitationStatusName = v.mActivity.getString(R.string.all_condition_all_post_status)

        //选状态弹窗
        val teamStatusDialog: TeamStatusPopWindow by lazy {
            // One popup serves both filters. Each click in initListener resets its type and
            // checked label before showing it with its own callback, so those three calls belong
            // together or the popup would reopen with the previous filter's setup.
            TeamStatusPopWindow(v.mActivity, TeamStatusCallback(this))
        }

        //邀请新成员弹窗View
        private val inviteNewMemberView: View by lazy {
            // Inflated without a parent because the dialog built in onCreateView hosts it; its
            // children are looked up by id each time a listener needs them.
            LayoutInflater.from(v.mActivity).inflate(R.layout.dialog_invite_new_member, null, false)
        }

        //邀请新成员弹窗
        private var inviteNewMemberDialog: AlertDialog? = null

        //设置成员角色
        private val memberSetRoleView : View by lazy {
            // Content of the role dialog; inviteTeamRole mirrors which of its two options is
            // highlighted.
            LayoutInflater.from(v.mActivity).inflate(R.layout.dialog_member_set_role, null, false)
        }

        //选择角色弹窗
        private var memberSetRoleDialog: AlertDialog? = null

        //被邀请人userId
        var inviteUserId = ""

        //被邀请人角色
        var inviteTeamRole = 1

        /**
         * Binds the list first, then builds both dialogs around the lazily inflated views,
         * disables the invite button until text is typed, and registers listeners before the first
         * load.
         */
        override fun onCreateView() {
            v.mMemberRV.adapter = mTeamMembersAdapter
            v.mMemberRV.layoutManager = LinearLayoutManager(v.mActivity)

            // Both dialogs are created once here and reused. Calls elsewhere use ?. because these
            // fields stay null until this runs.
            inviteNewMemberDialog = AlertDialog.Builder(v.mActivity, R.style.SendChooseTypeDialogTheme).setView(inviteNewMemberView).create()

            memberSetRoleDialog = AlertDialog.Builder(v.mActivity, R.style.SendChooseTypeDialogTheme).setView(memberSetRoleView).create()

            // Starts disabled because the teamNameET watcher only re-enables it after an edit.
            inviteNewMemberView.findViewById<AppCompatTextView>(R.id.nextView).isEnabled = false

            // Only role value 3 reveals the remove and invite buttons; other roles keep the
            // layout's default visibility.
            if (v.mTeamRole == 3) {
                //是所有者才显示成员操作ll
                v.mMemberOperateLL.visibility = View.VISIBLE
            }

            initListener()

            // The first load uses the initial filters: empty keyword, empty status and null role.
            getTeamMembers()
        }

        /**
         * 初始化监听
         */
        fun initListener(){
            v.mAllRoleTV.setOnClickListener {
                //全部角色点击
                v.mAllRoleArrowIV.rotation = 180F
                // Type 0 is used for the role filter and 1 for the status filter. The checked
                // label passed in is the name kept from the previous pick, so the popup reopens on
                // the current choice.
                teamStatusDialog.setTypeResources(0)
                teamStatusDialog.setCheckData(teamRoleName)
                // The callback passed here decides which filter a pick updates, since the popup
                // itself is shared.
                teamStatusDialog.show(v.mSearchLL, 1, TeamRoleSelectCallback(this))
            }

            v.mAllStatusTV.setOnClickListener {
                //全部状态点击
                v.mAllStatusArrowIV.rotation = 180F
                teamStatusDialog.setTypeResources(1)
                teamStatusDialog.setCheckData(invitationStatusName)
                teamStatusDialog.show(v.mSearchLL, 1, TeamStatusSelectCallback(this))
            }

            //搜索ET
            v.mSearchMemberET.addTextChangedListener(object : TextWatcher {
                // Only an emptied field triggers a reload, dropping the keyword. Typed text waits
                // for the search action, so clearing the box brings back the list without a
                // keyword filter even if search is never pressed.
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length == 0) {
                        keyword = ""
                        getTeamMembers()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            v.mSearchMemberET.setOnClickListener {
                openKeyboard()
            }

            // 搜索事件
            v.mSearchMemberET.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // UNSPECIFIED is accepted as well as SEARCH, so a plain enter key also
                    // searches. The text is trimmed, so a field of only spaces searches with an
                    // empty keyword.
                    keyword = v.mSearchMemberET.text.toString().trim()
                    getTeamMembers()
                    // Returning true consumes the action; any other action returns false and gets
                    // default handling.
                    return@OnEditorActionListener true
                }
                false
            })

            v.mInviteNewMemberTV.setOnClickListener {
                //邀请新成员点击
                inviteNewMemberDialog?.show()
            }

            // Opens the add/remove screen in remove mode (isAdd false, type 3), passing the team
            // id and the acting role.
            v.mRemoveMemberTV.setOnClickListener {
                //移出成员点击
                v.mActivity.startActivity(
                    v.mActivity.intentFor<TeamAddOrRemoveOperateActivity>(
                        "teamId" to v.mTeamId,
                        "isAdd" to false,
                        "type" to 3,
                        "teamRole" to v.mTeamRole
                    )
                )
            }

            //teamNameET
            inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Next is enabled exactly when the field holds any text; the format is checked
                    // only on click.
                    inviteNewMemberView.findViewById<AppCompatTextView>(R.id.nextView).isEnabled = s!!.isNotEmpty()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            inviteNewMemberView.findViewById<AppCompatTextView>(R.id.nextView).setOnClickListener {
                val inputStr = inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString()
                // The input must be an email or a phone code. Anything else only shows a toast and
                // leaves the dialog open with its text.
                if (!isEmail(inputStr) && !inputStr.validateIsPhoneCode()) {
                    v.mActivity.showToast(v.mActivity.getString(R.string.moment_please_write_right_email_or_phone))
                } else {
                    //检查输入的是否是团队成员
                    teamMemberIsExist()
                }
            }

            inviteNewMemberView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
                // Clearing the text also disables nextView through the watcher above.
                inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).setText("")
                inviteNewMemberDialog?.dismiss()
            }

            memberSetRoleView.findViewById<AppCompatTextView>(R.id.roleCancelView).setOnClickListener {
                memberSetRoleDialog?.dismiss()
            }

            memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setOnClickListener {
                // 2 marks administrator and 1 normal member. Swapping both backgrounds keeps
                // exactly one option highlighted, matching inviteTeamRole.
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setBackgroundResource(R.mipmap.bg_team_role_select)
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setBackgroundResource(R.drawable.bg_team_role_unselect)
                inviteTeamRole = 2
            }

            memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setOnClickListener {
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setBackgroundResource(R.mipmap.bg_team_role_select)
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setBackgroundResource(R.drawable.bg_team_role_unselect)
                inviteTeamRole = 1
            }

            memberSetRoleView.findViewById<AppCompatTextView>(R.id.inviteView).setOnClickListener {
                // Sends the invite with the currently selected role, which is 1 unless
                // administrator was tapped.
                addInviteeMember()
            }
        }

        /**
         * 隐藏键盘
         */
        private fun hideInput() {
            // hideSoftInputFromWindow needs a window token, so nothing is done when no view has
            // focus.
            if (v.mActivity.currentFocus != null) {
                imm.hideSoftInputFromWindow(v.mActivity.currentFocus!!.windowToken, 0)
            }
        }

        /**
         * 打开键盘
         */
        private fun openKeyboard() {
            v.mSearchMemberET.isFocusable = true
            v.mSearchMemberET.isFocusableInTouchMode = true
            v.mSearchMemberET.requestFocus()
            // showSoftInput returns false when the request is not accepted, and toggleSoftInput is
            // then tried as a fallback.
            if (!imm.showSoftInput(v.mSearchMemberET, InputMethodManager.SHOW_FORCED)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }

        /**
         * 获取成员列表
         */
        fun getTeamMembers(){
            // Every reload hides the keyboard first, whether it was started by search, by clearing
            // the field or by a completed invite. The current invitationStatus, keyword and
            // teamRole are read when this call builds the request, so later changes apply only to
            // the next load.
            hideInput()
            val header = hashMapOf<String, String>()
            // All three requests build the same four headers. A missing token is sent as an empty
            // value, and the team id goes in the workspace header.
            header["X-Authorization-With"] = KrorainaApplication.userInfoEntity.appToken ?: ""
            header["c-app-ver"] = "4.0.0"
            header["c-app-platform"] = "android"
            header["loulan-workspace"] = v.mTeamId

            // Results that are not a TeamAllMemberEntity are ignored. A failed response shows its
            // message and leaves the current list untouched.
            sendRequest(v.mActivity, false, {
                when (it) {
                    is TeamAllMemberEntity -> {
                        if (it.succ) {
                            //数据重置
                            mData.clear()
                            // The section markers are cleared together with the data, so old
                            // indices never point past the new list.
                            mTeamMembersAdapter.topViewPos.clear()
                            mTeamMembersAdapter.bottomLinePos.clear()

                            // Each non-empty group appends its members and records its first index
                            // in topViewPos and its last index in bottomLinePos; empty groups add
                            // no marker. Example: creator 1, admin 2, common 0, wait 3, reject 0
                            // gives topViewPos [0, 1, 3] and bottomLinePos [0, 2, 5] over six
                            // rows. The order of these blocks is the display order.
                            if (it.data.creator.size > 0){
                                //创建者/所有者
                                mTeamMembersAdapter.topViewPos.add(mData.size)
                                mData.addAll(it.data.creator)
                                mTeamMembersAdapter.bottomLinePos.add(mData.size - 1)
                            }
                            if (it.data.admin.size > 0) {
                                //管理员
                                mTeamMembersAdapter.topViewPos.add(mData.size)
                                mData.addAll(it.data.admin)
                                mTeamMembersAdapter.bottomLinePos.add(mData.size - 1)
                            }
                            if (it.data.common.size > 0) {
                                //普通成员
                                mTeamMembersAdapter.topViewPos.add(mData.size)
                                mData.addAll(it.data.common)
                                mTeamMembersAdapter.bottomLinePos.add(mData.size - 1)
                            }
                            if (it.data.wait.size > 0) {
                                //待确认
                                mTeamMembersAdapter.topViewPos.add(mData.size)
                                mData.addAll(it.data.wait)
                                mTeamMembersAdapter.bottomLinePos.add(mData.size - 1)
                            }
                            if (it.data.reject.size > 0) {
                                //已拒绝
                                mTeamMembersAdapter.topViewPos.add(mData.size)
                                mData.addAll(it.data.reject)
                                mTeamMembersAdapter.bottomLinePos.add(mData.size - 1)
                            }

                            // A full refresh, since every group boundary may have moved.
                            mTeamMembersAdapter.notifyDataSetChanged()
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                    else -> {}
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, GetTeamMembersDone,
            observables = arrayOf(
                v.requestInstance.create(KrorainaService::class.java)
                    .getTeamMembers(
                        SearchTeamMemberParameter(
                            invitationStatus,
                            keyword,
                            teamRole
                        ),
                        header
                    )
            )
            )
        }

        /**
         * 检查输入的是否是团队成员
         */
        private fun teamMemberIsExist(){
            val header = hashMapOf<String, String>()
            header["X-Authorization-With"] = KrorainaApplication.userInfoEntity.appToken ?: ""
            header["c-app-ver"] = "4.0.0"
            header["c-app-platform"] = "android"
            header["loulan-workspace"] = v.mTeamId
            // The looked-up value is the raw field text, sent untrimmed.
            sendRequest(
                v.mActivity, false, {
                    when (it) {
                        is TeamMemberIsExistEntity -> {
                            if (it.succ) {
                                // The returned id is kept for addInviteeMember, which sends it
                                // with the chosen role. The first dialog closes, and the role
                                // dialog opens with the entered email or phone in its intro text.
                                inviteUserId = it.data.id
                                inviteNewMemberDialog?.dismiss()
                                memberSetRoleView.findViewById<AppCompatTextView>(R.id.introMemberAuthorityTV).text = String.format(
                                    v.mActivity.getString(R.string.intro_member_set_role),
                                    inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString()
                                )
                                memberSetRoleDialog?.show()
                            } else {
                                v.mActivity.showToast(it.msg)
                            }
                        }
                    }
                }, {
                    v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
                }, {
                    // This block empties the input field, which through the watcher also disables
                    // nextView for the next invite.
                    inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).setText("")
                }, observables = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .teamMemberIsExist(
                            TeamIsExistParameter(inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString()),
                            header
                        )
                )
            )
        }

        /**
         * 邀请成员
         */
        private fun addInviteeMember(){
            val header = hashMapOf<String, String>()
            header["X-Authorization-With"] = KrorainaApplication.userInfoEntity.appToken ?: ""
            header["c-app-ver"] = "4.0.0"
            header["c-app-platform"] = "android"
            header["loulan-workspace"] = v.mTeamId

            // On success the role dialog closes, a toast confirms the invite, and the list reloads
            // to reflect it.
            sendRequest(v.mActivity, false, {
                when(it){
                    is EmptyEntity -> {
                        if (it.succ) {
                            memberSetRoleDialog?.dismiss()
                            //邀请成功
                            v.mActivity.showToast(v.mActivity.getString(R.string.invitation_sent))
                            getTeamMembers()
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, {
                // This block returns the role picker to its default, with inviteTeamRole 1 and
                // normal member highlighted.
                inviteTeamRole = 1
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setBackgroundResource(R.mipmap.bg_team_role_select)
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setBackgroundResource(R.drawable.bg_team_role_unselect)
            },
            observables = arrayOf(
                v.requestInstance.create(KrorainaService::class.java)
                    .addInviteeMember(
                        AddInviteeMemberParameter(inviteTeamRole).apply {
                            // The role goes to the constructor and the user id is set afterwards;
                            // both are read when this call is made.
                            userId = inviteUserId
                        },
                        header)
            ))
        }

        /**
         * Empty, because every click on this screen is handled by the listeners set in
         * initListener.
         */
        override fun onClick(v: View) {

        }
    }
}
