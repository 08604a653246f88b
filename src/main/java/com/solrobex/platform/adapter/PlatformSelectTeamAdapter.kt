/*
 * Binds a list of teams for selection in PlatformActivity. Each row shows the team name, how much
 * of its post quota is used, and whether the current user created the team or it has expired.
 * Selection is driven from outside by setting curPositionId and rebinding. The row whose id
 * matches is highlighted, and binding that row stores its team in selectTeamData, so that field
 * only updates once the matching row has been bound.
 */
package com.solrobex.platform.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.TeamInfoEntity
import com.solrobex.platform.PlatformActivity

class PlatformSelectTeamAdapter(val mData:List<TeamInfoEntity>,val mActivity:PlatformActivity):BaseRecyclerViewAdapter(mData) {
    var curPositionId = ""
    var selectTeamData:TeamInfoEntity? = null
    override fun getLayoutResource(): Int {
        return R.layout.adapter_platform_select_team
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {

        holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV).text = mData[position].teamName

        // Used amount is quota minus balance, so quota 10 with balance 3 shows 7/10. Without a
        // quota the view is made INVISIBLE rather than GONE, so it keeps its space in the row.
        if (mData[position].packageQuota != null){
            holder.itemView.findViewById<AppCompatTextView>(R.id.teamQuotaTV).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.teamQuotaTV).text = "贴文额度 ${mData[position].packageQuota!!.quota - mData[position].packageQuota!!.balance}/${mData[position].packageQuota!!.quota}"
        }else{
            holder.itemView.findViewById<AppCompatTextView>(R.id.teamQuotaTV).visibility = View.INVISIBLE
        }

        // Teams created by the current user always show the state label, with an expired suffix
        // when frozen, while other teams show it only when frozen.
        if (mData[position].createUserId == KrorainaApplication.userInfoEntity.id){
            holder.itemView.findViewById<AppCompatTextView>(R.id.teamStateTV).visibility = View.VISIBLE

            if (mData[position].frozen){
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamStateTV).text="我创建的  已过期"
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamStateTV).text="我创建的"
            }
        }else{
            if (mData[position].frozen){
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamStateTV).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamStateTV).text="已过期"
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamStateTV).visibility = View.GONE
            }
        }

        // The selected row gets the tinted background and accent name color whatever its frozen or
        // quota state.
        if (curPositionId == mData[position].id){
            selectTeamData = mData[position]
            holder.itemView.findViewById<ConstraintLayout>(R.id.selectTeamCL).setBackgroundColor(Color.parseColor("#197D7AF7"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV).setTextColor(Color.parseColor("#7D7AF7"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.teamQuotaTV).setTextColor(Color.parseColor("#333333"))
        }else{
            holder.itemView.findViewById<ConstraintLayout>(R.id.selectTeamCL).setBackgroundColor(Color.parseColor("#00000000"))
            // Unselected rows are grayed when the team is frozen or has a quota with zero balance,
            // so a team without any quota is grayed only when frozen.
            if (mData[position].frozen || (mData[position].packageQuota != null && mData[position].packageQuota!!.balance == 0)){
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV).setTextColor(Color.parseColor("#BBBBBB"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamQuotaTV).setTextColor(Color.parseColor("#BBBBBB"))
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV).setTextColor(Color.parseColor("#333333"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.teamQuotaTV).setTextColor(Color.parseColor("#333333"))
            }
        }

        // The divider is hidden only under the last row, and setting it both ways keeps recycled
        // rows correct.
        if (position == mData.size - 1){
            holder.itemView.findViewById<View>(R.id.teamLine).visibility = View.GONE
        }else{
            holder.itemView.findViewById<View>(R.id.teamLine).visibility = View.VISIBLE
        }
    }

}
