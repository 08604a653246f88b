package com.solrobex.newmessage

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MessageInfo
import com.solrobex.api.MessageListEntity
import com.solrobex.api.MessageListParameter
import com.solrobex.api.MessageSignParameter
import com.solrobex.index.IndexActivity
import com.solrobex.newmessage.adapter.NewMessageAdapter
import com.solrobex.newmessage.detail.NewMessageDetailActivity
import com.solrobex.webview.WebViewActivity

/**
 * Groups the view interface and the presenter for the new-message screen; the presenter keeps a
 * reference to its view.
 */
class NewMessageActivityContract {

    interface NewMessageActivityView : BaseContract.BaseView {
        val mActivity: NewMessageActivity
    }

    /**
     * 消息中心：系统、审核、群组三类通知。授权（1）、续费（2）、群邀请（14）打开消息详情，其余打开消息网页。
     */
    class NewMessageActivityPresenter(val v: NewMessageActivityView) :

        BaseContract.BasePresenter<NewMessageActivityView>(v) {

        val mData = ArrayList<MessageInfo>()
        val mAdapter = NewMessageAdapter(mData)

        /** 0 系统通知，1 审核通知，2 群组通知 */
        var type = 0
        var clickPosition = -1

        private val tabs by lazy {
            listOf(R.id.systemTV, R.id.examineTV, R.id.groupTV).map { v.mActivity.findViewById<AppCompatTextView>(it) }
        }

        override fun onCreateView() {
            tabs.forEach { it.setOnClickListener(this) }
            mAdapter.setOnItemClickListener(MessageItemClick(this))
            mAdapter.setOnSignListener(MessageSign(this))
            v.mActivity.findViewById<RecyclerView>(R.id.messageRV).apply {
                layoutManager = LinearLayoutManager(v.mActivity)
                adapter = mAdapter
            }
            selectType(0)
        }

        override fun onClick(v: View) {
            selectType(tabs.indexOf(v))
        }

        fun selectType(type: Int) {
            this.type = type
            tabs.forEachIndexed { index, tab -> tab.setTextColor(if (index == type) Color.BLACK else Color.parseColor("#999999")) }
            getMessageList()
        }

        fun getMessageList() {
            val parameter = MessageListParameter(20, 1, KrorainaApplication.userInfoEntity.id)
            when (type) {
                0 -> parameter.sysMsg = true
                1 -> parameter.typeId = "5"
                2 -> parameter.groupMsg = true
            }
            v.mActivity.sendRequest(false, {
                if (it is MessageListEntity) {
                    if (it.succ) {
                        IndexActivity.allNoRead = it.data.allNoRead
                        IndexActivity.examineNoRead = it.data.examineNoRead
                        IndexActivity.systemNoRead = it.data.sysNoRead
                        IndexActivity.groupNoRead = it.data.groupNoRead
                        mData.clear()
                        mData.addAll(it.data.data)
                        mAdapter.type = type
                        mAdapter.notifyDataSetChanged()
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {}, {}, v.requestInstance.create(KrorainaService::class.java).getMessageList(parameter))
        }

        fun openMessage(position: Int, message: MessageInfo) {
            clickPosition = position
            val intent = if (message.typeId == "1" || message.typeId == "2" || message.typeId == "14") {
                Intent(v.mActivity, NewMessageDetailActivity::class.java)
            } else {
                Intent(v.mActivity, WebViewActivity::class.java).putExtra("type", 1).putExtra("title", message.title)
            }
            v.mActivity.startActivity(intent.putExtra("messageDetail", message))
        }

        /** 标为已读 / 标为未读 */
        fun signMessage(position: Int, message: MessageInfo) {
            val readStatus = if (message.readStatus == "0") "1" else "0"
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        message.readStatus = readStatus
                        mAdapter.notifyItemChanged(position)
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {}, {}, v.requestInstance.create(KrorainaService::class.java)
                .messageSign(MessageSignParameter(readStatus, message.id)))
        }

        /** 详情页已读（或发现已过期）后，更新所点的那一条 */
        fun updateClickedMessage(invalid: Boolean) {
            if (clickPosition < 0) return
            if (invalid) mAdapter.mCurrClickInvalidPosition = clickPosition else mAdapter.mCurrClickPosition = clickPosition
            mAdapter.notifyItemChanged(clickPosition)
        }
    }

    class MessageItemClick(private val presenter: NewMessageActivityPresenter) : NewMessageAdapter.ItemClickListener {
        override fun onItemClick(position: Int, mData: MessageInfo) {
            presenter.openMessage(position, mData)
        }
    }

    class MessageSign(private val presenter: NewMessageActivityPresenter) : NewMessageAdapter.SignListener {
        override fun onSign(position: Int, mData: MessageInfo) {
            presenter.signMessage(position, mData)
        }
    }
}
