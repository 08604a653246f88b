/*
 * Binds team entries into a recycler list of at most six rows. Each row shows the team name, its
 * first character as an initial badge, and a badge background chosen by the entry's invitee flag.
 */
package com.solrobex.index.fragment.personal.adapter

import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.api.TeamInfoEntity
import com.solrobex.index.fragment.personal.PersonalCenterFragment

/**
 * Function describe:个人中心群组适配器
 */
class PersonalTeamsAdapter(val mData:List<TeamInfoEntity>,
                           val mFragment: PersonalCenterFragment)
    : BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource() = R.layout.adapter_personal_teams

    /**
     * Caps the row count at six once the list holds more than five entries, so 10 teams give 6
     * rows while 3 teams give 3.
     */
    override fun getItemCount() =
        if (mData.size > 5) {
            6
        } else {
            mData.size
        }

    override fun doThings(holder: BaseViewHolder,
                          position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV)
            .text = mData[position].teamName
        // Requires a non-empty teamName, since its first character is taken as the initial.
        holder.itemView.findViewById<AppCompatTextView>(R.id.nameInitialTV)
            .text = mData[position].teamName[0].toString()
        if (mData[position].invitee) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameInitialTV)
                .setBackgroundResource(R.drawable.bg_purple_round_4)
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameInitialTV)
                .setBackgroundResource(R.mipmap.icon_my_created_team)
        }
    }
}
