package com.solrobex.newmessage.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.MessageInfo
import java.text.SimpleDateFormat
import org.json.JSONObject

/**
 * Binding writes read and expired state back into the items of mData, so later binds show the same
 * state.
 */
class NewMessageAdapter(val mData: MutableList<MessageInfo>) :
    BaseRecyclerViewAdapter(mData) {

    private var onItemClickListener: ItemClickListener? = null
    private var onSignListener: SignListener? = null

    var isAllRead: Boolean = false
    var type: Int = 0

    /**
     * -1 means no pending change. A position set here is applied once, on that row's next bind,
     * and then reset to -1.
     */
    var mCurrClickPosition: Int = -1
    var mCurrClickInvalidPosition: Int = -1

    override fun doThings(holder: BaseViewHolder, position: Int) {

        // Only the last row hides its divider. INVISIBLE keeps the row height the same as the
        // others.
        if (mData.size - 1 == position) {
            holder.itemView.findViewById<View>(R.id.lineView).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
        }

        // createTime must match "yyyy-MM-dd hh:mm:ss", or parse throws ParseException during the
        // bind. Month and day come out without zero padding.
        val mSimpleDate = SimpleDateFormat("yyyy年M月d日").format(SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(mData[position].createTime))
        holder.itemView.findViewById<AppCompatTextView>(R.id.msgTimeTV).text = mSimpleDate

        if (mCurrClickPosition == position) {
            mData[position].readStatus = "1"
            mCurrClickPosition = -1
        }

        if (mCurrClickInvalidPosition == position) {
            mData[position].status = "2"
            mCurrClickInvalidPosition = -1
        }

        // Every row bound while this is set is marked read. The flag clears only when the last
        // position is bound.
        if (isAllRead) {
            mData[position].readStatus = "1"
            if (position == mData.size - 1) {
                isAllRead = false
            }

        }

        // readStatus "0" shows the read label and "1" the unread one. Any other value leaves
        // signTV text unchanged.
        if (mData[position].readStatus == "0") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.signTV).text =
                holder.itemView.context.getString(R.string.message_sign_read)
        } else if (mData[position].readStatus == "1") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.signTV).text =
                holder.itemView.context.getString(R.string.message_sign_unread)
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.goToShareTV).visibility = View.GONE
        // Only status "0" and "2" update the title, colours and red dot.
        if (mData[position].status == "0") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.signTV).setBackgroundColor(
                Color.parseColor("#7E7EF4")
            )
            // typeId "14" gets the notice prefix. Newlines are removed before trimming.
            holder.itemView.findViewById<AppCompatTextView>(R.id.msgTitleTV).text =
                if (mData[position].typeId == "14") {
                    "[通知]${mData[position].title.replace("\n", "").trim().toString()}"
                } else {
                    mData[position].title.replace("\n", "").trim().toString()
                }
            //判断是否显示跳转分享的按钮
            val ext1 = mData[position].ext
            // ext must be valid JSON when present, or JSONObject throws. When ext is empty,
            // goToShareTV stays hidden.
            if (ext1.isNullOrEmpty().not()) {
                val ext = JSONObject(mData[position].ext)
                // The share button needs douyinshare "true" and status "1" in ext, and
                // douyinUpdateControl off.
                if (ext.has("douyinshare") && ext.getString("douyinshare") == "true" &&
                    KrorainaApplication.douyinUpdateControl.not() && ext.has("status") &&
                    ext.getString("status") == "1"
                ) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.goToShareTV).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.goToShareTV).visibility =
                        View.GONE
                }
            }

            if (mData[position].readStatus == "0") {
                holder.itemView.findViewById<View>(R.id.redDotView).visibility = View.VISIBLE
            } else if (mData[position].readStatus == "1") {
                holder.itemView.findViewById<View>(R.id.redDotView).visibility = View.INVISIBLE
            }
        } else if (mData[position].status == "2") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.signTV)
                .setBackgroundColor(Color.parseColor("#DDDDDD"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.msgTitleTV).text =
                if (mData[position].typeId == "14") {
                    "[${holder.itemView.context.getString(R.string.personal_center_expired)}][通知]${
                        mData[position].title.replace(
                            "\n",
                            ""
                        ).trim().toString()
                    }"
                } else {
                    "[${holder.itemView.context.getString(R.string.personal_center_expired)}]${
                        mData[position].title.replace(
                            "\n",
                            ""
                        ).trim().toString()
                    }"
                }

            holder.itemView.findViewById<View>(R.id.redDotView).visibility = View.INVISIBLE
        }

        // Sign clicks reach the listener only while the item's status is "0". position is captured
        // when the row is bound.
        holder.itemView.findViewById<AppCompatTextView>(R.id.signTV).setOnClickListener {
            if (mData[position].status == "0") {
                onSignListener?.onSign(position, mData[position])
            }

        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.mainCL).setOnClickListener {
            if (mData.isNotEmpty()) {
                onItemClickListener?.onItemClick(position, mData[position])
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, mData: MessageInfo)
    }

    fun setOnSignListener(onSignListener: SignListener) {
        this.onSignListener = onSignListener
    }

    interface SignListener {
        fun onSign(position: Int, mData: MessageInfo)
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_new_message
    }

}
