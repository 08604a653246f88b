/*
 * Shows each TeamInfoEntity as one row with the team name, used/total package quota, and a label
 * for teams the current user created or that are frozen, and hides the divider under the last row.
 * Every bind resets text, visibility and colors, so a recycled holder never keeps a previous row's
 * look. As a side effect, binding sets the entity's isSelect flag, which is true only when the
 * team has quota with a positive balance and is not frozen.
 */
package com.solrobex.release.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.TeamInfoEntity

class TeamOrSingleTypeAdapter(
    val mActivity: AppCompatActivity,
    private val mData: List<TeamInfoEntity>?,
    val teamId: String
) :
    BaseRecyclerViewAdapter(mData) {
    /**
     * The list must not be null here: the !! throws if the adapter was built with null.
     */
    override fun getItemCount(): Int {
        return mData!!.size
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_team_or_single_type
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV1).text =
            mData!![position].teamName
        holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV1).visibility =
            View.VISIBLE
        holder.itemView.findViewById<AppCompatTextView>(R.id.quotaView1).visibility =
            View.VISIBLE
        holder.itemView.findViewById<AppCompatTextView>(R.id.lastUsedTV1).visibility =
            View.VISIBLE
        // The default name color is set first because the branches below may grey it out, and a
        // recycled row could still carry that grey.
        holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV1)
            .setTextColor(Color.parseColor("#333333"))
        // The quota text shows used over total, where used is quota minus balance; for example,
        // quota 10 and balance 3 give "7/10".
        if (mData[position].packageQuota != null) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.quotaView1).text =
                (mData[position].packageQuota!!.quota - mData[position].packageQuota!!.balance).toString() + "/" + mData[position].packageQuota!!.quota
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.quotaView1).text = ""
        }
        // A team with no quota or a zero balance gets grey quota text and a grey name; any other
        // team gets the accent quota color and keeps the default name color.
        if (mData[position].packageQuota == null || (mData[position].packageQuota != null && mData[position].packageQuota!!.balance == 0)) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.quotaView1)
                .setTextColor(Color.parseColor("#999999"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV1)
                .setTextColor(Color.parseColor("#bbbbbb"))
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.quotaView1)
                .setTextColor(Color.parseColor("#7d7af7"))
        }
        // Rows for teams created by the logged-in user get the "my create" label, followed by the
        // expire label when frozen; other teams show only the expire label when frozen, or
        // nothing.
        if (mData[position].createUserId == KrorainaApplication.userInfoEntity.id) {
            if (mData[position].frozen) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.lastUsedTV1).text =
                    mActivity.getString(R.string.send_post_platform_my_create) + "  " + mActivity.getString(
                        R.string.send_post_expire
                    )
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV1)
                    .setTextColor(Color.parseColor("#bbbbbb"))
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.lastUsedTV1).text =
                    mActivity.getString(R.string.send_post_platform_my_create)
            }
        } else {
            if (mData[position].frozen) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.lastUsedTV1).text =
                    mActivity.getString(R.string.send_post_expire)
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV1)
                    .setTextColor(Color.parseColor("#bbbbbb"))
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.lastUsedTV1).text = ""
            }
        }
        // The divider is hidden only under the last item.
        if (position == mData.size - 1) {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
        }
        // isSelect is written only when a row is bound, so it reflects a team's usability only
        // after that row has been shown.
        mData[position].isSelect =
            mData[position].packageQuota != null && mData[position].packageQuota!!.balance > 0 && !mData[position].frozen
    }
}
