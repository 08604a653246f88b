/*
 * Drives the detail screen of one team social account. The presenter fills the header from the
 * passed account info and binds two lists, the members who may use the account and its reviewers,
 * under a two-title indicator. It then loads the nickname, both lists and the review flag from the
 * server. Every request goes through the same service and headers, scoped to the team id. Creators
 * and administrators get the add/remove buttons and the review switch. The switch settles to off
 * only after the server confirms, and turning it on rolls back on failure. Authority edits send
 * the member at memberPosition with the value in oauthRole.
 */
package com.solrobex.team.detail

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.IsAuditEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SocialAccountInfo
import com.solrobex.api.TeamMemberEntity
import com.solrobex.api.TeamMemberParamDataEntity
import com.solrobex.api.TeamOauthUserInfoEntity
import com.solrobex.api.TeamOauthUserInfoParameter
import com.solrobex.api.UpdateMemberTeamRoleParameter
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.team.adapter.TeamSocialAccountDetailAdapter
import com.solrobex.team.dialog.SetTeamMemberForOauthOfAuthorityDialog
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity
import com.solrobex.utils.setOauthSource
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.jetbrains.anko.intentFor

/**
 * 团队社媒账号详情：谁可以用这个账号（成员及其权限），谁审核它（审核人、审核开关）。
 */
class TeamSocialAccountDetailContract {

    /**
     * Supplies the host activity, the account being shown, the team id sent as the workspace
     * header, and the viewer's team role, which gates editing.
     */
    interface TeamSocialAccountDetailView : BaseContract.BaseView {
        val mActivity: TeamSocialAccountDetailActivity
        val mSocialAccountInfo: SocialAccountInfo
        val mTeamId: String
        val mTeamRole: Int
    }

    class TeamSocialAccountDetailPresenter(val v: TeamSocialAccountDetailView) :
        BaseContract.BasePresenter<TeamSocialAccountDetailView>(v) {

        //可使用该账号的成员
        val memberData = ArrayList<TeamMemberEntity>()

        //该账号的审核人
        val reviewerData = ArrayList<TeamMemberEntity>()

        //正在设置权限的成员位置
        var memberPosition = 0

        //为成员设置的账号权限
        var oauthRole = 1

        //当前选中的标签：0 成员，1 审核
        var selectIndicator = 0

        /**
         * Creators (3) and administrators (2) may change members, authorities and reviewers.
         */
        val isModifyMemberAuthority: Boolean
            get() = v.mTeamRole == 3 || v.mTeamRole == 2

        /**
         * Bound to memberData, which getMembers refills in place. The adapter also receives the
         * viewer's team role, and its next listener holds this presenter.
         */
        private val mMemberAdapter by lazy {
            TeamSocialAccountDetailAdapter(memberData, v.mTeamRole).apply {
                setOnNextListener(MemberAdapterNextListener(this@TeamSocialAccountDetailPresenter))
            }
        }

        /**
         * Shares reviewerData in the same way. isTeamAuditMember marks it as the reviewer list,
         * and no next listener is set.
         */
        private val mReviewerAdapter by lazy {
            TeamSocialAccountDetailAdapter(reviewerData, v.mTeamRole).apply {
                isTeamAuditMember = true
            }
        }

        /**
         * Built on first access, with a callback that holds this presenter.
         */
        val setTeamMemberForOauthOfAuthorityDialog by lazy {
            SetTeamMemberForOauthOfAuthorityDialog(v.mActivity, SetAuthorityDialogCallback(this))
        }

        /**
         * Turning review off asks first; confirming calls auditOff.
         */
        private val examineSwitchDialog by lazy {
            // Built once on first use and reused for every later request to turn review off.
            PlatformQuotaTipDialog(
                v.mActivity,
                v.mActivity.getString(R.string.team_account_review_off_title),
                0,
                v.mActivity.getString(R.string.team_account_review_off_hint),
                ExamineSwitchDialogCallback(this)
            ).apply {
                setTopLayoutVisibility(View.VISIBLE)
            }
        }

        /**
         * Index 0 is the members title and index 1 the review title. The navigator's count and
         * title views both read from this list.
         */
        private val titleList by lazy {
            arrayListOf(
                v.mActivity.getString(R.string.team_account_members),
                v.mActivity.getString(R.string.team_account_review)
            )
        }

        /**
         * Looked up on every access rather than cached.
         */
        private val examineSwitch: SwitchCompat
            get() = v.mActivity.findViewById(R.id.examineSwitchView)

        override fun onClick(view: View) {
            when (view.id) {
                R.id.returnIV -> v.mActivity.onBackPressed()
                R.id.addMemberTV -> startOperate(1, true)
                R.id.removeMemberTV -> startOperate(1, false)
                R.id.addReviewerTV -> startOperate(2, true)
                R.id.removeReviewerTV -> startOperate(2, false)
                // A SwitchCompat flips its checked state before the click listener runs, so
                // isChecked here is the state the user asked for. Checked means turn review on;
                // unchecked means turn it off.
                R.id.examineSwitchView -> {
                    if (examineSwitch.isChecked) {
                        auditOn()
                    } else {
                        // The switch stays on until the server has turned review off.
                        examineSwitch.isChecked = true
                        examineSwitchDialog.show()
                    }
                }
            }
        }

        /**
         * initView binds the adapters and click listeners before the four loads start. None of the
         * loads depends on another.
         */
        override fun onCreateView() {
            initView()
            getTeamOauthUserInfo()
            getMembers()
            getReviewers()
            isAudit()
        }

        private fun initView() {
            val info = v.mSocialAccountInfo
            Glide.with(v.mActivity).load(info.avatar).circleCrop()
                .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
                .into(v.mActivity.findViewById<AppCompatImageView>(R.id.faceIV))
            // A missing oauthType becomes an empty string. The string the callback receives is
            // ignored.
            setOauthSource(info.oauthType ?: "", v.mActivity.findViewById(R.id.platformIV), 0, InitViewOauthSourceCallback)
            v.mActivity.findViewById<AppCompatTextView>(R.id.nickNameTV).text = info.nick
            // The username is shown with a leading @, so "abc" displays as "@abc".
            v.mActivity.findViewById<AppCompatTextView>(R.id.accountNameTV).text = "@" + info.username
            v.mActivity.findViewById<AppCompatTextView>(R.id.topTitleTV).text = info.nick

            // Both lists are bound to their adapters once here, so later loads only need to notify
            // them.
            v.mActivity.findViewById<RecyclerView>(R.id.memberRV).layoutManager = LinearLayoutManager(v.mActivity)
            v.mActivity.findViewById<RecyclerView>(R.id.memberRV).adapter = mMemberAdapter
            v.mActivity.findViewById<RecyclerView>(R.id.reviewerRV).layoutManager = LinearLayoutManager(v.mActivity)
            v.mActivity.findViewById<RecyclerView>(R.id.reviewerRV).adapter = mReviewerAdapter

            // Only creators and administrators see the operate buttons and may switch review.
            val operate = if (isModifyMemberAuthority) View.VISIBLE else View.GONE
            v.mActivity.findViewById<LinearLayoutCompat>(R.id.memberOperateLL).visibility = operate
            v.mActivity.findViewById<LinearLayoutCompat>(R.id.reviewerOperateLL).visibility = operate
            // A disabled view receives no clicks, so the switch handler in onClick runs only for
            // creators and administrators.
            examineSwitch.isEnabled = isModifyMemberAuthority

            listOf(R.id.returnIV, R.id.addMemberTV, R.id.removeMemberTV, R.id.addReviewerTV,
                R.id.removeReviewerTV, R.id.examineSwitchView).forEach {
                // This presenter is the single click listener for all six views and dispatches on
                // the view id in onClick.
                v.mActivity.findViewById<View>(it).setOnClickListener(this)
            }

            val indicator = v.mActivity.findViewById<MagicIndicator>(R.id.magicIndicatorView)
            // The helper is tied only to the indicator, not to a pager, so the selected title
            // changes only through title clicks and the initial call below.
            val helper = FragmentContainerHelper(indicator)
            val navigator = CommonNavigator(v.mActivity)
            navigator.setAdapter(object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titleList.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val view = CommonPagerTitleView(context)
                    view.setContentView(R.layout.adapter_team_oauth_indicator_title)
                    view.findViewById<AppCompatTextView>(R.id.nameView).text = titleList[index]
                    // Each title gets a listener holding its view and this presenter, which reacts
                    // when the helper changes the selected page.
                    view.setOnPagerTitleChangeListener(TitleViewChangeListener(view, this@TeamSocialAccountDetailPresenter))
                    view.setOnClickListener { helper.handlePageSelected(index) }
                    return view
                }

                // Returning null means no indicator shape is drawn, so selection shows only
                // through the title views.
                override fun getIndicator(context: Context?): IPagerIndicator? = null
            })
            indicator.navigator = navigator
            // Selects the members title on first show.
            helper.handlePageSelected(0)
        }

        /**
         * Types 1 (members of this account) and 2 (reviewers) of the add/remove screen.
         */
        private fun startOperate(type: Int, isAdd: Boolean) {
            // teamRole is sent as a String (role 2 becomes "2"), and the account info itself is
            // sent under oauthUser. type and isAdd tell the next screen which list to change and
            // whether to add or remove.
            v.mActivity.startActivity(
                v.mActivity.intentFor<TeamAddOrRemoveOperateActivity>(
                    "teamId" to v.mTeamId,
                    "isAdd" to isAdd,
                    "type" to type,
                    "teamRole" to v.mTeamRole.toString(),
                    "oauthUser" to v.mSocialAccountInfo
                )
            )
        }

        /**
         * Creates a service from the view's Retrofit instance on each call.
         */
        private fun service() = v.getRequestInstance().create(KrorainaService::class.java)

        /**
         * Each request carries the user's app token (an empty string when absent), the platform
         * and app version, and the team id as the workspace, which scopes the call to this team.
         */
        private fun header() = hashMapOf(
            "X-Authorization-With" to (com.solrobex.KrorainaApplication.userInfoEntity.appToken ?: ""),
            "c-app-ver" to "4.0.0",
            "c-app-platform" to "android",
            "loulan-workspace" to v.mTeamId
        )

        private fun getTeamOauthUserInfo() {
            // Only a successful TeamOauthUserInfoEntity replaces the nickname. Failures stay
            // silent because the error handler is empty, and the top title keeps the nickname from
            // the passed info.
            sendRequest(v.mActivity, false, {
                if (it is TeamOauthUserInfoEntity && it.succ) {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.nickNameTV).text = it.data.nick
                }
            }, { }, GetTeamOauthUserInfoCallback,
                service().getTeamOauthUserInfo(TeamOauthUserInfoParameter(v.mSocialAccountInfo.id ?: ""), header()))
        }

        /**
         * 可使用该账号的成员
         */
        fun getMembers() {
            // On success memberData is cleared and refilled, so reloads never duplicate rows. A
            // non-success reply toasts its message and leaves the current list unchanged.
            sendRequest(v.mActivity, false, {
                if (it is TeamMemberParamDataEntity) {
                    if (it.succ) {
                        memberData.clear()
                        memberData.addAll(it.data)
                        mMemberAdapter.notifyDataSetChanged()
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, GetMembersCallback,
                service().queryOauthUserMember(TeamOauthUserInfoParameter(v.mSocialAccountInfo.id ?: ""), header()))
        }

        /**
         * 该账号的审核人
         */
        fun getReviewers() {
            // Same pattern as getMembers, but the account id goes straight to auditMember instead
            // of being wrapped in a parameter object.
            sendRequest(v.mActivity, false, {
                if (it is TeamMemberParamDataEntity) {
                    if (it.succ) {
                        reviewerData.clear()
                        reviewerData.addAll(it.data)
                        mReviewerAdapter.notifyDataSetChanged()
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, GetReviewersCallback,
                service().auditMember(v.mSocialAccountInfo.id ?: "", header()))
        }

        private fun isAudit() {
            sendRequest(v.mActivity, false, {
                if (it is IsAuditEntity) {
                    if (it.succ) {
                        // Setting isChecked from code does not fire the click listener, so loading
                        // the server state never triggers auditOn or the off dialog.
                        examineSwitch.isChecked = it.data
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, IsAuditCallback,
                service().isAudit(v.mSocialAccountInfo.id ?: "", header()))
        }

        private fun auditOn() {
            // The click has already turned the switch on. It stays on after a successful reply and
            // resets to off only on a failed reply or a request error.
            sendRequest(v.mActivity, false, {
                if (it is EmptyEntity && !it.succ) {
                    examineSwitch.isChecked = false
                    v.mActivity.showToast(it.msg)
                }
            }, {
                examineSwitch.isChecked = false
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, AuditOnCallback,
                service().auditOn(v.mSocialAccountInfo.id ?: "", header()))
        }

        fun auditOff() {
            // The switch was forced back on before the dialog opened, so it goes off only when the
            // server confirms. A failed reply or an error leaves it on.
            sendRequest(v.mActivity, false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        examineSwitch.isChecked = false
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, AuditOffCallback,
                service().auditOff(v.mSocialAccountInfo.id ?: "", header()))
        }

        /**
         * Sets the authority (oauthRole) of the member at memberPosition on this account.
         */
        fun updateMemberTeamRole() {
            // The member is read before sending, so the reply updates that same object even if
            // memberData is reloaded meanwhile. memberPosition must be a valid index into
            // memberData.
            val member = memberData[memberPosition]
            sendRequest(v.mActivity, false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        // The new authority is written locally only on success, and the list then
                        // redraws to show it.
                        member.oauthRole = oauthRole
                        mMemberAdapter.notifyDataSetChanged()
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, UpdateMemberTeamRoleCallback,
                service().updateMemberTeamRole(
                    UpdateMemberTeamRoleParameter(v.mSocialAccountInfo.id ?: "", oauthRole.toString(), member.id),
                    header()
                ))
        }
    }
}
