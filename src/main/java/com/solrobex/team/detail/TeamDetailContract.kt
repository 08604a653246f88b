/*
 * Runs a team detail screen: it fills the activity's widgets from a team-detail request and sends
 * requests to rename, set as default, close or reopen, unfreeze and invite members to the team.
 * onCreateView wires the listeners, builds three dialogs around lazily inflated layouts, then
 * loads the detail. Changes that succeed either update widgets directly or reload the detail. The
 * presenter tracks member counts, a team count checked against the quota, the invitee id and
 * chosen role. Inviting takes two steps: a lookup by email or phone, then a role dialog that sends
 * the invite.
 */
package com.solrobex.team.detail

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.validateIsPhoneCode
import cn.tortaren.www.frame.util.showToast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AddInviteeMemberParameter
import com.solrobex.api.ChangeTeamNameParameter
import com.solrobex.api.DisableTeamParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SetDefaultTeamParameter
import com.solrobex.api.TeamDetailEntity
import com.solrobex.api.TeamInfoParameter
import com.solrobex.api.TeamIsExistParameter
import com.solrobex.api.TeamMemberIsExistEntity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.team.account.TeamSocialAccountsActivity
import com.solrobex.team.member.TeamMemberActivity
import com.solrobex.utils.getFirstEmoji
import com.solrobex.utils.isEmail
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

/**
 * Groups the view interface the screen implements with the presenter that drives it.
 */
class TeamDetailContract {

    /**
     * Supplies what the presenter reads: the hosting activity, whose widgets it finds by id, plus
     * the team id, a team count and the user's role in this team.
     */
    interface TeamDetailView : BaseContract.BaseView{

        /**
         * Every widget lookup, dialog, toast and request goes through this activity; it is also
         * cast to RxAppCompatActivity, FragmentActivity and AppCompatActivity further down, so the
         * implementation must be all of those.
         */
        val mActivity: TeamDetailActivity

        val mTeamId: String

        /**
         * Copied once into myRightTeamNum in onCreateView; after that the presenter counts locally
         * and does not read this again.
         */
        val mMyCreateTeamNum: Int

        /**
         * Compared against 3 to decide whether the name can be edited, the invite button and team
         * switch shown, and the unfreeze action offered.
         */
        val mTeamRole: Int


    }

    /**
     * Holds no network client of its own; each request is built from v.getRequestInstance() and
     * handed to sendRequest, with a success callback that checks the response type and its succ
     * flag.
     */
    class TeamDetailPresenter(val v: TeamDetailView) :
            BaseContract.BasePresenter<TeamDetailView>(v ) {

        /**
         * Set to true after a successful default change, unfreeze, close or reopen, or rename;
         * nothing in this class resets it to false.
         */
        var isChangeTeam = false

        /**
         * Both counts stay 0 until the first detail response arrives, and are replaced on each
         * reload.
         */
        var memberCount = 0
        var maxMemberCount = 0

        /**
         * Compared against the TEAM quota before a closed team may be reopened, and moved up or
         * down by one after each successful close or reopen.
         */
        var myRightTeamNum = 0

        /**
         * Created in onCreateView; listeners reach these through safe calls, so a tap before
         * creation does nothing.
         */
        private var inviteNewMemberDialog: AlertDialog? = null
        private var memberSetRoleDialog: AlertDialog? = null
        private var modifyTeamNameDialog: AlertDialog? = null

        /**
         * Lazy, so the layout is inflated on first access, which happens in initListener before
         * the dialogs are built around the same instance.
         */
        private val inviteNewMemberView: View by lazy {
            LayoutInflater.from(v.mActivity).inflate(
                R.layout.dialog_invite_new_member, null, false)
        }

        private val memberSetRoleView: View by lazy {
            LayoutInflater.from(v.mActivity).inflate(
                R.layout.dialog_member_set_role, null, false)
        }

        /**
         * Inflates the same layout as the invite dialog but as a separate instance, which
         * onCreateView then retitles, re-labels and limits to 20 characters for renaming.
         */
        private val modifyTeamNameView: View  by lazy {
            LayoutInflater.from(v.mActivity).inflate(
                R.layout.dialog_invite_new_member, null, false)
        }

        /**
         * Listeners are attached first, then visibility and dialogs are set up, and the detail
         * request goes last so its callback finds every widget ready.
         */
        override fun onCreateView() {
            initListener()


            // The invite entry, team switch row and edit arrow are shown only when mTeamRole is 3
            // and removed from layout otherwise.
            v.mActivity.findViewById<AppCompatTextView>(R.id.newCreateTeamTV).visibility =
                if(v.mTeamRole == 3)
                    View.VISIBLE
                else
                    View.GONE


            v.mActivity.findViewById<LinearLayoutCompat>(R.id.teamSwitchLL).visibility =
                if(v.mTeamRole == 3)
                    View.VISIBLE
                else
                    View.GONE

            v.mActivity.findViewById<AppCompatImageView>(R.id.nextPageIV).visibility  =
                if(v.mTeamRole == 3)
                    View.VISIBLE
                else
                    View.GONE

            inviteNewMemberDialog = AlertDialog.Builder(
                v.mActivity, R.style.SendChooseTypeDialogTheme).setView(inviteNewMemberView).create()

            memberSetRoleDialog = AlertDialog.Builder(
                v.mActivity, R.style.SendChooseTypeDialogTheme).setView(memberSetRoleView).create()

            // Starts disabled; the text watcher in initListener enables it once the field holds
            // any text.
            inviteNewMemberView.findViewById<AppCompatTextView>(R.id.nextView).isEnabled = false

            // Seeds the local team counter that the reopen check and disableTeam adjust.
            myRightTeamNum = v.mMyCreateTeamNum

            modifyTeamNameView.findViewById<AppCompatTextView>(R.id.titleTV).text =
                v.mActivity.getString(R.string.modify_team_name)

            // Clears the hint that the shared layout would otherwise carry over from the invite
            // form.
            modifyTeamNameView.findViewById<AppCompatEditText>(R.id.teamNameET).hint = ""

            modifyTeamNameView.findViewById<AppCompatEditText>(R.id.teamNameET).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(20))

            modifyTeamNameView.findViewById<AppCompatTextView>(R.id.nextView).text =
                v.mActivity.getString(R.string.save)

            modifyTeamNameDialog = AlertDialog.Builder(
                v.mActivity, R.style.SendChooseTypeDialogTheme).setView(modifyTeamNameView).create()

            // Disabled until the rename field has text, the same rule the invite form uses.
            modifyTeamNameView.findViewById<AppCompatTextView>(R.id.nextView).isEnabled = false

            getTeamDetail()
        }

        /**
         * Attaches every click and text listener; handlers read presenter state such as
         * memberCount at tap time, not at wiring time.
         */
        private fun initListener(){

            // Only role 3 can rename; the field is prefilled with the current name so the save
            // button, gated on length, is enabled on open.
            v.mActivity.findViewById<AppCompatTextView>(R.id.teamNameTV1).setOnClickListener {
                if(v.mTeamRole == 3) {
                    modifyTeamNameView.findViewById<AppCompatEditText>(R.id.teamNameET).setText(
                        v.mActivity.findViewById<AppCompatTextView>(R.id.teamNameTV1).text
                    )
                    modifyTeamNameDialog?.show()
                }
            }

            v.mActivity.findViewById<AppCompatImageView>(R.id.nextPageIV).setOnClickListener {
                // Forwards to the name's click handler so both views share the role check and
                // prefill.
                v.mActivity.findViewById<AppCompatTextView>(R.id.teamNameTV1).callOnClick()
            }

            v.mActivity.findViewById<AppCompatTextView>(R.id.newCreateTeamTV).setOnClickListener {
                // Until the detail response arrives both counts are 0, so 0 >= 0 and the full-team
                // toast is shown instead of the dialog; with 5 of 10 members the dialog opens.
                if(memberCount >= maxMemberCount){
                    v.mActivity
                        .showToast(
                            v.mActivity.getString(
                                R.string.team_members_are_full_please_contact_sales_upgrade))
                }else {
                    inviteNewMemberDialog?.show()
                }

            }

            inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Enables the next button for any non-empty text; the address format is
                    // checked only on tap.
                    inviteNewMemberView.findViewById<AppCompatTextView>(R.id.nextView).isEnabled = s?.length!! > 0
                }
            })

            inviteNewMemberView.findViewById<AppCompatTextView>(R.id.nextView).setOnClickListener {
                // The typed text passes when it matches either the email check or the phone code
                // check; only then is the server asked whether that user exists.
                if (isEmail(inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString()) || inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString().validateIsPhoneCode()) {
                    teamMemberIsExist()
                }else{
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.moment_please_write_right_email_or_phone))

                }
            }

            inviteNewMemberView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener{
                inviteNewMemberDialog?.dismiss()
            }

            memberSetRoleView.findViewById<AppCompatTextView>(R.id.roleCancelView).setOnClickListener{
                memberSetRoleDialog?.dismiss()
            }

            // The two role views act as a pair: tapping one gives it the selected background,
            // gives the other the unselected one, and sets teamRole to 2 for this view or 1 for
            // the normal member view.
            memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setOnClickListener{
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setBackgroundResource(R.mipmap.bg_team_role_select)
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setBackgroundResource(R.drawable.bg_team_role_unselect)
                teamRole = 2
            }

            memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setOnClickListener{
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setBackgroundResource(R.mipmap.bg_team_role_select)
                memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setBackgroundResource(R.drawable.bg_team_role_unselect)
                teamRole = 1
            }

            memberSetRoleView.findViewById<AppCompatTextView>(R.id.inviteView).setOnClickListener{
                // Sends the invite with whichever role was last picked, or 1 if none was tapped.
                addInviteeMember()
            }

            modifyTeamNameView.findViewById<AppCompatEditText>(R.id.teamNameET).addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    modifyTeamNameView.findViewById<AppCompatTextView>(R.id.nextView).isEnabled = s?.length!! > 0
                }
            })

            modifyTeamNameView.findViewById<AppCompatTextView>(R.id.nextView).setOnClickListener {
                // The trimmed field text is read when changeTeamName builds its request, not here.
                changeTeamName()
            }

            modifyTeamNameView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener{
                modifyTeamNameDialog?.dismiss()
            }

            // By the time this click runs the switch has already toggled, so isChecked is the
            // state the user asked for and is sent as the new default flag.
            v.mActivity.findViewById<Switch>(R.id.teamDefaultView).setOnClickListener {
                setDefaultTeam((it as Switch).isChecked)
            }


            // Clicks go to the row, not the switch. A checked switch means the team is open, so
            // closing first asks for confirmation; an unchecked one means closed, and reopening is
            // allowed only while myRightTeamNum is below the TEAM quota of the first user package,
            // read as 0 if absent. With 2 and a quota of 3 the request goes out; with 3 and 3 the
            // ceiling toast shows.
            v.mActivity.findViewById<LinearLayoutCompat>(R.id.teamSwitchViewLL).setOnClickListener {

                if(v.mActivity.findViewById<Switch>(R.id.teamSwitchView).isChecked){
                    closeTeamTipDialog.show()
                }else {
                    if (myRightTeamNum < (KrorainaApplication.userInfoEntity.userPackages[0].quotas["TEAM"]?.toInt() ?: 0)) {
                        disableTeam()
                    } else {
                        v.mActivity.showToast(
                            v.mActivity.getString(
                                R.string.create_team_number_ceiling))
                    }
                }
            }

            v.mActivity.findViewById<ConstraintLayout>(R.id.teamSocialAccountsCL).setOnClickListener {
                // Both detail screens receive the team id and role under the keys "teamId" and
                // "teamRole".
                val intent = Intent(v.mActivity, TeamSocialAccountsActivity::class.java)
                intent.putExtra("teamId", v.mTeamId)
                intent.putExtra("teamRole", v.mTeamRole)
                v.mActivity.startActivity(intent)
            }

            v.mActivity.findViewById<ConstraintLayout>(R.id.teamMembersCL).setOnClickListener {
                val intent = Intent(v.mActivity, TeamMemberActivity::class.java)
                intent.putExtra("teamId", v.mTeamId)
                intent.putExtra("teamRole", v.mTeamRole)
                v.mActivity.startActivity(intent)
            }

            // Only visible when the role is 3 and the team is frozen, as set in getTeamDetail.
            v.mActivity.findViewById<AppCompatTextView>(R.id.cancelFrozenTV).setOnClickListener {
                unfreezeTeam()
            }

        }
        
        /**
         * Fills the whole screen from one response and is called again after unfreezing and after
         * closing or reopening, so each branch sets every style it needs rather than relying on
         * the layout defaults.
         */
        fun getTeamDetail(){
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    // A response of another type is ignored silently; one with succ false shows
                    // the server's message.
                    if(it is TeamDetailEntity){
                        if(it.succ){

                            v.mActivity.findViewById<AppCompatTextView>(R.id.cancelFrozenTV).visibility = if(v.mTeamRole == 3 && it.data.frozen){
                                View.VISIBLE
                            }else{
                                View.GONE
                            }
                            v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isChecked = it.data.defaultTeam

                            // The switch reflects the open state, the inverse of disabled;
                            // disableTeam relies on this when choosing the request flag and
                            // counter direction.
                            v.mActivity.findViewById<Switch>(R.id.teamSwitchView).isChecked = !it.data.disabled
                            // A name starting with an emoji shows the whole emoji as its initial
                            val firstEmoji = getFirstEmoji(it.data.teamName)
                            // Only an emoji at index 0 counts. The initial is the substring whose
                            // length is the difference of the two returned values, so a result of
                            // [0, 2] gives the first two characters; otherwise it is the first
                            // character.
                            if(firstEmoji.isNotEmpty() && firstEmoji[0] == 0){
                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).text = it.data.teamName.substring(0,(firstEmoji[1] - firstEmoji[0]))

                            }else {
                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).text =
                                    it.data.teamName.substring(0, 1)
                            }

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamNameTV).text = it.data.teamName

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamNameTV1).text = it.data.teamName

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamSocialAccountsNumTV).text = it.data.oauthUserCount.toString()

                            memberCount = it.data.memberCount
                            maxMemberCount = it.data.maxMemberCount

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamMembersNumTV).text = "${memberCount}/${maxMemberCount}"

                            // Frozen teams cannot be closed or reopened; a team that is only
                            // closed keeps this row enabled so it can be reopened.
                            if(it.data.frozen){
                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.teamSwitchViewLL).isEnabled = false
                            }else {
                                v.mActivity
                                    .findViewById<LinearLayoutCompat>(R.id.teamSwitchViewLL).isEnabled = true
                            }

                            // Frozen or closed teams get their navigation and invite controls
                            // disabled, grey arrows through a grayscale crop transform, faded
                            // initial and greyed labels.
                            if(it.data.frozen || it.data.disabled) {
                                v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isEnabled = false

                                v.mActivity.findViewById<ConstraintLayout>(R.id.teamSocialAccountsCL).isEnabled = false

                                v.mActivity.findViewById<ConstraintLayout>(R.id.teamMembersCL).isEnabled = false

                                v.mActivity.findViewById<AppCompatTextView>(R.id.newCreateTeamTV).isEnabled = false

                                Glide.with(v.mActivity as FragmentActivity).load(R.mipmap.icon_team_next).apply(
                                    RequestOptions.bitmapTransform(
                                        MultiTransformation(GrayscaleTransformation(), CropCircleWithBorderTransformation(0, 0))
                                    )
                                ).into(v.mActivity.findViewById<AppCompatImageView>(R.id.nextMemberIV))

                                Glide.with(v.mActivity as FragmentActivity).load(R.mipmap.icon_team_next).apply(
                                    RequestOptions.bitmapTransform(
                                        MultiTransformation(GrayscaleTransformation(), CropCircleWithBorderTransformation(0, 0))
                                    )
                                ).into(v.mActivity.findViewById<AppCompatImageView>(R.id.nextAccountIV))

                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).setBackgroundResource(R.drawable.bg_grey_cc_round_6)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).alpha = 0.87f

                                v.mActivity.findViewById<AppCompatTextView>(R.id.newCreateTeamTV).setBackgroundResource(R.drawable.bg_grey_bd_round_6)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamSocialAccountsTV).setTextColor(Color.parseColor("#BDBDBD"))

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamSocialAccountsNumTV).setTextColor(Color.parseColor("#BDBDBD"))

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamMembersTV).setTextColor(Color.parseColor("#BDBDBD"))

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamMembersNumTV).setTextColor(Color.parseColor("#BDBDBD"))


                                // Colours only the current count: for "5/10" the index of '/' is
                                // 1, so the span covers "5" and leaves "/10" unchanged.
                                val span = ForegroundColorSpan(Color.parseColor("#D61E1E"))

                                val souceText = "${memberCount}/${maxMemberCount}"
                                val endIndex = souceText.indexOf('/')
                                val ssb = SpannableString(souceText)

                                ssb.setSpan(span, 0, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamMembersNumTV)
                                    .text = ssb

                            }

                            // Frozen takes priority over closed when picking the state label and
                            // colour; only a team that is neither gets the normal label.
                            if(it.data.frozen) {
                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamStateTV).text =
                                    v.mActivity
                                        .getString(R.string.account_frozen)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamStateTV)
                                    .setTextColor(Color.parseColor("#D61E1E"))

                            }else if(it.data.disabled) {
                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamStateTV).text =
                                    v.mActivity.getString(
                                        R.string.account_close)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamStateTV)
                                    .setTextColor(Color.parseColor("#B57A1C"))
                            }else{

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamStateTV).text =
                                    v.mActivity.getString(R.string.team_state_normal)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamStateTV)
                                    .setTextColor(Color.parseColor("#18BC25"))

                                // Setting the plain resource replaces the grayscale images a
                                // previous frozen or closed load may have put on these arrows.
                                v.mActivity.findViewById<AppCompatImageView>(R.id.nextMemberIV).setImageResource(R.mipmap.icon_team_next)

                                v.mActivity.findViewById<AppCompatImageView>(R.id.nextAccountIV).setImageResource(R.mipmap.icon_team_next)

                                // Re-enables everything the frozen or closed branch may have
                                // disabled, since this method runs again after the state changes.
                                v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isEnabled = true

                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.teamSwitchViewLL).isEnabled = true

                                v.mActivity.findViewById<ConstraintLayout>(R.id.teamSocialAccountsCL).isEnabled = true

                                v.mActivity.findViewById<ConstraintLayout>(R.id.teamMembersCL).isEnabled = true

                                v.mActivity.findViewById<AppCompatTextView>(R.id.newCreateTeamTV).isEnabled = true

                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).setBackgroundResource(R.drawable.bg_purple_round_6)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).alpha = 1f

                                v.mActivity.findViewById<AppCompatTextView>(R.id.newCreateTeamTV).setBackgroundResource(R.drawable.bg_purple_round_6)

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamSocialAccountsTV).setTextColor(Color.parseColor("#333333"))

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamSocialAccountsNumTV).setTextColor(Color.parseColor("#333333"))

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamMembersTV).setTextColor(Color.parseColor("#333333"))

                                v.mActivity.findViewById<AppCompatTextView>(R.id.teamMembersNumTV).setTextColor(Color.parseColor("#333333"))


                            }

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamCreateTimeTV).text = it.data.teamInfoDate

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamCreatorTV).text = it.data.createUserNickname

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamPostNumTV).text = it.data.pushContentCount.toString()

                        }else{
                            v.mActivity.showToast(it.msg)
                        }

                    }


                },
                {
                    // Network or parse failures show one generic toast and leave the screen as it
                    // was.
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.request_failure))

                },{},
                v.getRequestInstance().create(KrorainaService::class.java).getTeamDetail(
                    TeamInfoParameter(v.mTeamId)
                )
            )
        }


        /**
         * The argument is the switch state after the tap; the switch is disabled until the request
         * finishes so a second tap cannot send a conflicting request.
         */
        private fun setDefaultTeam(defaultWorkSpace:Boolean){
            v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isEnabled = false
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is EmptyEntity) {

                        if (it.succ) {
                            // Mirrors the result into the shared user info: this team's id becomes
                            // the default workspace when checked, and the field is cleared when
                            // unchecked.
                            isChangeTeam = true
                            if(v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isChecked){
                                KrorainaApplication.userInfoEntity.defaultWorkSpace = v.mTeamId
                            }else{
                                KrorainaApplication.userInfoEntity.defaultWorkSpace = ""
                            }
                        } else {
                            // Undoes the tap so the switch shows the server's unchanged state; the
                            // error callback does the same.
                            v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isChecked = !v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isChecked
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.request_failure))

                    v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isChecked = !v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isChecked
                },{
                    // The third callback turns the switch back on whichever way the request ended.
                    v.mActivity.findViewById<Switch>(R.id.teamDefaultView).isEnabled = true
                },
                v.getRequestInstance().create(KrorainaService::class.java).setDefaultTeam(
                    SetDefaultTeamParameter(v.mTeamId,defaultWorkSpace)
                )
            )
        }

        /**
         * Filled from the lookup response and sent as the userId of the next invite.
         */
        var inviteUserId = ""
        /**
         * Asks whether the typed email or phone belongs to a user; the typed text is read once,
         * when the request is built at call time.
         */
        private fun teamMemberIsExist(){
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is TeamMemberIsExistEntity) {

                        if (it.succ) {
                            // On success the invite dialog closes and the role dialog opens with
                            // the typed address in its intro text.
                            inviteUserId = it.data.id
                            inviteNewMemberDialog?.dismiss()
                            memberSetRoleView.findViewById<AppCompatTextView>(R.id.introMemberAuthorityTV).text =
                                String.format(
                                    v.mActivity.getString(R.string.intro_member_set_role),
                                    inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString()
                                )
                            memberSetRoleDialog?.show()
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.request_failure))

                },
                {
                    // Clearing the field also disables its next button through the text watcher,
                    // so the invite form reopens empty.
                    inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).setText("")
                },
                v.getRequestInstance().create(KrorainaService::class.java).teamMemberIsExist(
                    TeamIsExistParameter(inviteNewMemberView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString())
                    ,
                        hashMapOf(
                            "X-Authorization-With" to (
                                    KrorainaApplication.userInfoEntity.appToken
                                        ?: ""
                                    ),
                            "c-app-ver" to "4.0.0",
                            "c-app-platform" to "android",
                            "loulan-workspace" to v.mTeamId
                        )
                )
            )
        }

        /**
         * Role sent with the next invite; starts at 1 and is reset to 1 after each invite attempt.
         */
        var teamRole = 1

        /**
         * Sends the user found by teamMemberIsExist with the selected role; teamRole is read when
         * the parameter is built, at call time.
         */
        private fun addInviteeMember(){
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is EmptyEntity) {

                        if (it.succ) {
                            memberSetRoleDialog?.dismiss()
                            v.mActivity
                                .showToast(
                                    v.mActivity.getString(
                                        R.string.invitation_sent))
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.request_failure))

                },
                {
                    // Restores the default selection so the role dialog reopens with the normal
                    // member view highlighted and teamRole at 1.
                    teamRole = 1
                    memberSetRoleView.findViewById<AppCompatTextView>(R.id.normalMemberView).setBackgroundResource(R.mipmap.bg_team_role_select)
                    memberSetRoleView.findViewById<AppCompatTextView>(R.id.teamAdministratorView).setBackgroundResource(R.drawable.bg_team_role_unselect)
                },
                v.getRequestInstance().create(KrorainaService::class.java).addInviteeMember(
                    AddInviteeMemberParameter(teamRole).apply {
                        this.userId = inviteUserId
                    }
                    ,
                        hashMapOf(
                            "X-Authorization-With" to (
                                    KrorainaApplication.userInfoEntity.appToken
                                        ?: ""
                                    ),
                            "c-app-ver" to "4.0.0",
                            "c-app-platform" to "android",
                            "loulan-workspace" to v.mTeamId
                        )
                )
            )
        }

        /**
         * On success it reloads the detail rather than patching widgets, so state label, switches
         * and styles all come from the server again.
         */
        private fun unfreezeTeam(){
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is EmptyEntity) {

                        if (it.succ) {
                            isChangeTeam = true
                            getTeamDetail()
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.request_failure))

                },{},
                v.getRequestInstance().create(KrorainaService::class.java).unfreezeTeam(
                    TeamInfoParameter(v.mTeamId)
                    ,
                        hashMapOf(
                            "X-Authorization-With" to (
                                    KrorainaApplication.userInfoEntity.appToken
                                        ?: ""
                                    ),
                            "c-app-ver" to "4.0.0",
                            "c-app-platform" to "android",
                            "loulan-workspace" to v.mTeamId
                        )
                )
            )
        }

        /**
         * Built on first use, from the close branch of the switch row; confirming calls
         * disableTeam while the switch is still checked, so that call closes the team.
         */
        private val closeTeamTipDialog: PlatformQuotaTipDialog by lazy {
            PlatformQuotaTipDialog(
                v.mActivity as AppCompatActivity,
                v.mActivity.getString(
                    R.string.hint_close_team_title),
                0,
                v.mActivity.getString(
                    R.string.hint_close_team),{ disableTeam() }
            ).apply {
                setTopLayoutVisibility(View.VISIBLE)
                setRightButtonText(v.mActivity.getString(
                    R.string.close))
                setRightButtonTextColor("#DE464C")
            }
        }

        /**
         * Sends the switch state as it is before the change: checked means the team is open and is
         * being closed. On success the local count drops by one when closing and rises by one when
         * reopening, the switch is flipped, and the detail reloads.
         */
        fun disableTeam(){
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is EmptyEntity) {

                        if (it.succ) {
                            // Must run before the flip below, because the same isChecked value
                            // picks the direction; a team that was open at count 3 leaves the
                            // count at 2.
                            if(v.mActivity.findViewById<Switch>(R.id.teamSwitchView).isChecked){
                                myRightTeamNum -= 1
                            }else{
                                myRightTeamNum += 1
                            }
                            isChangeTeam = true
                            v.mActivity.findViewById<Switch>(R.id.teamSwitchView).isChecked = !v.mActivity.findViewById<Switch>(R.id.teamSwitchView).isChecked
                            getTeamDetail()
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.request_failure))

                },{},
                v.getRequestInstance().create(KrorainaService::class.java).disableTeam(
                    DisableTeamParameter(v.mTeamId,v.mActivity.findViewById<Switch>(R.id.teamSwitchView).isChecked)
                    ,
                        hashMapOf(
                            "X-Authorization-With" to (
                                    KrorainaApplication.userInfoEntity.appToken
                                        ?: ""
                                    ),
                            "c-app-ver" to "4.0.0",
                            "c-app-platform" to "android",
                            "loulan-workspace" to v.mTeamId
                        )
                )
            )
        }

        /**
         * Holds the last name saved here, kept for reading after the dialog field is cleared.
         */
        var newTeamName = ""
        /**
         * Sends the trimmed field text; on success the name views are updated from that text
         * without reloading the detail.
         */
        private fun changeTeamName(){
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is EmptyEntity) {

                        if (it.succ) {
                            isChangeTeam = true
                            // Read before the field is cleared a few lines down, since clearing it
                            // would leave only an empty string to read.
                            newTeamName = modifyTeamNameView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString().trim()
                            v.mActivity
                                .showToast(
                                    v.mActivity.getString(
                                        R.string.personal_center_modify_success))
                            modifyTeamNameDialog?.dismiss()
                            // Emptying the field also disables the save button through its text
                            // watcher until the dialog is opened again.
                            modifyTeamNameView.findViewById<AppCompatEditText>(R.id.teamNameET).setText("")

                            val firstEmoji = getFirstEmoji(newTeamName)


                            // Same initial rule as in getTeamDetail: an emoji at index 0 gives a
                            // substring as long as the difference of the two returned values,
                            // otherwise the first character.
                            if(firstEmoji.isNotEmpty() && firstEmoji[0] == 0){
                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).text = newTeamName.substring(0,(firstEmoji[1] - firstEmoji[0]))

                            }else {
                                v.mActivity.findViewById<AppCompatTextView>(R.id.initialTV).text =
                                    newTeamName.substring(0, 1)
                            }
                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamNameTV).text = newTeamName

                            v.mActivity.findViewById<AppCompatTextView>(R.id.teamNameTV1).text = newTeamName
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(
                        v.mActivity.getString(
                            R.string.request_failure))

                },{},
                v.getRequestInstance().create(KrorainaService::class.java).changeTeamName(
                    ChangeTeamNameParameter(v.mTeamId,modifyTeamNameView.findViewById<AppCompatEditText>(R.id.teamNameET).text.toString().trim())
                    ,
                        hashMapOf(
                            "X-Authorization-With" to (
                                    KrorainaApplication.userInfoEntity.appToken
                                        ?: ""
                                    ),
                            "c-app-ver" to "4.0.0",
                            "c-app-platform" to "android",
                            "loulan-workspace" to v.mTeamId
                        )
                )
            )
        }

        /**
         * Clicks are wired one by one in initListener, so this shared handler has nothing to do.
         */
        override fun onClick(v: View) {

        }

    }
}
