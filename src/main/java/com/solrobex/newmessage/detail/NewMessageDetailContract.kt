/*
 * Drives a message detail screen: the presenter fills the view's widgets from the MessageInfo,
 * picks the first button's label and action by typeId, and sends network calls through
 * sendRequest. On creation it registers click handlers, posts a click-statistics request, fills
 * the text, and marks the message read when readStatus is "0". Marking it read lowers the unread
 * counters held on IndexActivity and posts an EventBus event. For typeId "14" the first button
 * stays hidden until the group info request answers, and pressing it then sends the accept
 * request. The message's ext JSON supplies the group id, the group name and the renewal
 * operations.
 */
package com.solrobex.newmessage.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.InviteGroupInfoEntity
import com.solrobex.api.InviteGroupInfoParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.MessageInfo
import com.solrobex.api.MessageSignParameter
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.utils.isFastDoubleClick
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class NewMessageDetailContract {
    /**
     * View side of the contract, exposing the activity, the message being shown and the widgets
     * the presenter changes directly.
     */
    interface NewMessageDetailView : BaseContract.BaseView {

        val mActivity: NewMessageDetailActivity

        val mMessageDetail: MessageInfo

        val mMsgTypeTV: AppCompatTextView

        val mMsgTimeTV: AppCompatTextView

        val mUpgradeTipView: View

        val mMsgContentCL: ConstraintLayout

        val mVipEndTimeView: AppCompatTextView

        val mMsgContentTV: AppCompatTextView

        val mFirstButtonTV: AppCompatTextView

        val mSecondButtonTV: AppCompatTextView

    }

    /**
     * The presenter is its own click listener for both buttons.
     */
    class NewMessageDetailPresenter(val v: NewMessageDetailView) : BaseContract.BasePresenter<NewMessageDetailView>(v),
        View.OnClickListener {

        /**
         * Filled from the group info response in groupMessageDetail.
         */
        private var groupName = ""

        /**
         * Statistics are posted on every opening, but the read request is sent only while
         * readStatus is "0".
         */
        override fun onCreateView() {
            initListener()
            messageClickStatistics()
            setViewText()
            if (v.mMessageDetail.readStatus == "0") {
                messageSignRead()
            }
        }

        fun initListener() {
            v.mFirstButtonTV.setOnClickListener(this)
            v.mSecondButtonTV.setOnClickListener(this)
        }

        @SuppressLint("SimpleDateFormat", "SetTextI18n")
        private fun setViewText() {
            // Parses createTime as yyyy-MM-dd hh:mm:ss and reformats it with year, month and day
            // units and no zero padding; a null createTime throws at the !!, and a different
            // format makes parse throw.
            v.mMsgTimeTV.text = SimpleDateFormat("yyyy年M月d日")
                .format(SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(v.mMessageDetail.createTime!!))
            v.mMsgContentTV.text = v.mMessageDetail.title

            // Any other typeId leaves both buttons as the layout set them.
            when (v.mMessageDetail.typeId) {
                "14" -> {
                    v.mFirstButtonTV.visibility = View.VISIBLE
                    v.mSecondButtonTV.visibility = View.GONE
                    // The first button ends up hidden here, and groupMessageDetail makes it
                    // visible once the group info arrives.
                    v.mFirstButtonTV.visibility = View.GONE
                    v.mMsgContentTV.text = "[通知]" + v.mMessageDetail.title

                    //这里需要获取groupNname
                    groupMessageDetail()
                }

                "1" -> {
                    v.mFirstButtonTV.visibility = View.VISIBLE
                    v.mSecondButtonTV.visibility = View.GONE
                    v.mFirstButtonTV.text = v.mActivity.getString(R.string.message_to_authorize)
                }

                "2" -> {
                    // ext must be a JSON object holding an "operations" array, otherwise
                    // JSONObject or getJSONArray throws.
                    val operations = JSONObject(v.mMessageDetail.ext).getJSONArray("operations")
                    if (operations.length() > 0) {
                        for (index in 0 until operations.length()) {
                            // The first "RECHARGE" entry shows the renew button and returns from
                            // setViewText; for ["X","RECHARGE"], X is logged and then the button
                            // appears.
                            if (operations[index] == "RECHARGE") {
                                v.mFirstButtonTV.visibility = View.VISIBLE
                                v.mFirstButtonTV.text = v.mActivity.getString(R.string.message_to_renew)
                                return
                            } else {
                                Log.e("TAG", operations[index].toString())
                            }
                        }
                    }
                    // Reached only when no entry was "RECHARGE", so the second button is hidden
                    // only in that case.
                    v.mSecondButtonTV.visibility = View.GONE
                }
            }
        }

        /**
         * The parameter v shadows the presenter's view, so the view is reached through this.v;
         * isFastDoubleClick drops rapid repeat taps.
         */
        override fun onClick(v: View) {
            if (v == this.v.mFirstButtonTV) {
                if (!isFastDoubleClick()) {
                    when (this.v.mMessageDetail.typeId) {
                        "2" -> {
                            // typeId "2" opens PackageTypeActivity, matching the renew label set
                            // in setViewText.
                            this.v.mActivity.startActivity(Intent(this.v.mActivity, PackageTypeActivity::class.java))
                        }

                        "1" -> {
                            this.v.mActivity.startActivity(
                                Intent(
                                    this.v.mActivity,
                                    AuthorPlatformActivity::class.java
                                )
                            )
                        }

                        "14" -> {
                            acceptGroupInvite()
                        }
                    }

                }
            } else if (v == this.v.mSecondButtonTV) {
                if (!isFastDoubleClick()) {
                    // the second button has no action
                }
            }
        }

        /**
         * Posts a click-statistics request for the message id; its response is not acted on.
         */
        private fun messageClickStatistics() {
            v.mActivity.sendRequest(false, { data ->
                if (data is EmptyEntity) {
                }
            }, {}, {}, this.v.requestInstance.create(KrorainaService::class.java).messageClickStatistics(this.v.mMessageDetail.id)
            )
        }

        /**
         * On success each counter is lowered only while above zero, so none goes negative; a
         * message flagged both sysMsg and groupMsg lowers both counters as well as allNoRead.
         */
        private fun messageSignRead() {
            v.mActivity.sendRequest(false, { data ->
                if (data is EmptyEntity) {
                    if (data.succ) {
                        if (IndexActivity.allNoRead > 0)
                            IndexActivity.allNoRead = IndexActivity.allNoRead - 1
                        if (this.v.mMessageDetail.typeId == "5" && IndexActivity.examineNoRead > 0)
                            IndexActivity.examineNoRead = IndexActivity.examineNoRead - 1
                        if (this.v.mMessageDetail.sysMsg && IndexActivity.systemNoRead > 0)
                            IndexActivity.systemNoRead = IndexActivity.systemNoRead - 1
                        if (this.v.mMessageDetail.groupMsg && IndexActivity.groupNoRead > 0)
                            IndexActivity.groupNoRead = IndexActivity.groupNoRead - 1
                        // Posted as a plain string, so subscribers must match on that exact text.
                        EventBus.getDefault().post("updateCurrMsgReadState")
                    }
                }
            }, {}, {}, v.requestInstance.create(KrorainaService::class.java)
                    .messageSign(MessageSignParameter("1", v.mMessageDetail.id))
            )
        }

        /**
         * Sends the ext "id" (or an empty string when ext is empty or has no id) and treats the
         * invite as accepted only when succ is true and code is 200.
         */
        private fun acceptGroupInvite() {
            v.mActivity.sendRequest(false, { data ->
                if (data is EmptyEntity) {
                    if (data.succ && data.code == 200) {
                        // Disables and greys the button so the invite cannot be accepted twice
                        // from this screen.
                        v.mFirstButtonTV.isEnabled = false
                        v.mFirstButtonTV.text = "已加入"
                        v.mFirstButtonTV.backgroundTintList =
                            ColorStateList.valueOf(Color.parseColor("#cccccc"))
                        // The toast's group name comes from the ext JSON rather than the groupName
                        // field.
                        v.mActivity.showToast("已加入“${
                            if (this.v.mMessageDetail.ext.isNotEmpty()) if (JSONObject(this.v.mMessageDetail.ext).has(
                                    "groupName"
                                )
                            ) JSONObject(this.v.mMessageDetail.ext).getString("groupName") else ""
                            else ""
                        }”")
                    }
                    else{
                        // Any other result shows the server's msg text.
                        v.mActivity.showToast(data.msg)
                    }
                }

            }, {}, {}, this.v.requestInstance.create(KrorainaService::class.java)
                .acceptGroupInvite(if (this.v.mMessageDetail.ext.isNotEmpty()) if (JSONObject(
                        this.v.mMessageDetail.ext
                    ).has("id")
                ) JSONObject(this.v.mMessageDetail.ext).getString("id") else ""
                else ""
                )
            )
        }

        private fun refuseJoinTeam() {
        }

        private fun acceptJoinTeam() {
        }

        /**
         * Looks up the invite group using the same ext "id" extraction as acceptGroupInvite.
         */
        private fun groupMessageDetail() {
            v.mActivity.sendRequest(false, { data ->
                if (data is InviteGroupInfoEntity) {
                    if (data.succ && data.code == 200) {
                        groupName = data.data.groupName
                        v.mFirstButtonTV.visibility = View.VISIBLE
                        // The label shows whether the user has already joined the group.
                        v.mFirstButtonTV.text = if (data.data.joined) "已加入" else "加入圈子"
                        // The button stays active only when the invite is neither done nor joined;
                        // otherwise it is disabled and greyed like an accepted invite.
                        if (!data.data.done && !data.data.joined){
                            v.mFirstButtonTV.isEnabled = true
                        }
                        else{
                            v.mFirstButtonTV.isEnabled = false
                            v.mFirstButtonTV.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cccccc"))
                        }
                    }
                }
            }, {}, {}, this.v.requestInstance.create(KrorainaService::class.java)
                .groupMessageDetail(InviteGroupInfoParameter(if (this.v.mMessageDetail.ext.isNotEmpty()) if (JSONObject(
                        this.v.mMessageDetail.ext
                    ).has("id")
                ) JSONObject(this.v.mMessageDetail.ext).getString("id") else ""
                else ""
                )
                )
            )
        }
    }
}
