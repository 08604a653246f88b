/*
 * Binds one row per user in a FollowOrFansListActivity list, showing a circular avatar, a nickname
 * and a follow button whose look depends on mType and the user's follow field. Tapping the button
 * reads its current text to choose follow() or unFollow(). Each of these sends one request through
 * sendRequest, built from the activity's requestInstance. On success only that row's button is
 * restyled, the activity's userInfo.followCount is adjusted, tab 1 is redrawn through
 * updateTabContent and a refresh string tagged with mType is posted on the default EventBus. On
 * failure the server message is shown as a toast.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AiImageFollowParameter
import com.solrobex.api.AiImageFollowers
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.index.fragment.ai.drawpics.home.follow.FollowOrFansListActivity
import org.greenrobot.eventbus.EventBus

/**
 * mType is matched by prefix to pick the list mode, and it is also appended to every EventBus
 * refresh message this adapter posts.
 */
class AiFollowDataAdapter(
    val mData: ArrayList<AiImageFollowers>,
    private val mContext: FollowOrFansListActivity,
    private val mType: String
) : BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource(): Int =
        R.layout.adapter_ai_follow_data

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Both a failed load and the in-progress load show the default face icon.
        Glide.with(mContext)
            .load(mData[position].avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.avatarIV))

        holder.itemView.findViewById<AppCompatTextView>(R.id.nickTV).text = mData[position].nickname
        // In the following list every user is shown as already followed, whatever their follow
        // field holds.
        if(mType.startsWith("关注")) {   //关注界面则直接显示：已关注
            holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).text =
                mContext.getString(R.string.ai_page_following)
            holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                .setTextColor(Color.parseColor("#7D7AF7"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
        } else {
            // Outside the following list, a follow value of 1 shows the follow prompt in white on
            // solid blue. Any other value, including 0, shows the followed style.
            if(mData[position].follow == 1) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).text =
                    mContext.getString(R.string.ai_page_follow)
                holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).setTextColor(Color.WHITE)
                holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                    .setBackgroundResource(R.drawable.bg_corner_blue)
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).text =
                    mContext.getString(R.string.ai_page_following)
                holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                    .setTextColor(Color.parseColor("#7D7AF7"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                    .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
            }
        }

        // The branch is chosen by the button's visible text, so ai_page_follow and
        // ai_page_following must render exactly as these literals. Any other text matches no
        // branch and the tap does nothing. The position used here is the one captured when the row
        // was bound.
        holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).setOnClickListener {
            when(holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).text) {
                "关注" -> {   //点击后请求关注接口
                    follow(holder, mData[position].userId)
                }
                "已关注", "互相关注" -> {   //点击后请求取消关注接口
                    unFollow(holder, mData[position].userId)
                }
            }
        }
    }

    //点击后请求关注接口
    private fun follow(holder: BaseViewHolder, userId: String) {
        // The single call is wrapped in an array only so it can be spread into the vararg
        // parameter of sendRequest.
        val observables = arrayOf(
            mContext.requestInstance.create(KrorainaService::class.java)
                .aiImageFollow(
                    mAiImageFollowParameter = AiImageFollowParameter(userId)
                )
        )
        // Only the first lambda has a body; the other two are empty, so nothing happens on their
        // paths. The row is updated through the captured holder rather than through notify calls.
        sendRequest(mContext, false, { result ->
            if (result is EmptyEntity) {
                // Both the 200 code and the succ flag are required. A result of any type other
                // than EmptyEntity is ignored without a message.
                if (result.code == 200 && result.succ) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).text =
                        mContext.getString(R.string.ai_page_following)
                    // Keeps the tab 1 counter in step with the change, for example a count of 5
                    // becomes 6 before updateTabContent(1) redraws it.
                    mContext.userInfo.followCount += 1
                    mContext.updateTabContent(1)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue_alpha_10)
                    // The message is the fixed prefix followed by mType, so receivers must match
                    // either the full string or its prefix.
                    EventBus.getDefault().post("REFRESH_AI_IMAGE_USERINFO_DATA:$mType")
                } else {
                    showToast(mContext, result.msg)
                }
            }
        }, {

        }, {

        }, *observables)
    }

    //点击后请求取消关注接口
    private fun unFollow(holder: BaseViewHolder, userId: String) {
        val observables = arrayOf(
            mContext.requestInstance.create(KrorainaService::class.java)
                .aiImageUnFollow(
                    mAiImageFollowParameter = AiImageFollowParameter(userId)
                )
        )
        // Mirrors follow(), but turns the button back into the follow prompt and lowers
        // followCount by one, for example from 6 to 5.
        sendRequest(mContext, false, { result ->
            if (result is EmptyEntity) {
                if (result.code == 200 && result.succ) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).text =
                        mContext.getString(R.string.ai_page_follow)
                    mContext.userInfo.followCount -= 1
                    mContext.updateTabContent(1)
                    EventBus.getDefault().post("REFRESH_AI_IMAGE_USERINFO_DATA:$mType")
                    holder.itemView.findViewById<AppCompatTextView>(R.id.followTV).setTextColor(Color.WHITE)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.followTV)
                        .setBackgroundResource(R.drawable.bg_corner_blue)
                } else {
                    showToast(mContext, result.msg)
                }
            }
        }, {

        }, {

        }, *observables)
    }
}
