/*
 * ListView adapter for team members. The row count and every row's text come from tempData, while
 * getItem and data read from originalData whenever it is non-empty and from tempData otherwise.
 * checkPosition marks one highlighted row and starts at -1 for none; callers set it, and the next
 * getView pass draws that row blue with white text. setData swaps both lists and refreshes the
 * list view.
 */
package com.solrobex.condition.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.solrobex.R
import com.solrobex.api.TeamWithSocialAccountMembersInfoEntity

class MemberAdapter() : BaseAdapter() {


    lateinit var originalData: ArrayList<TeamWithSocialAccountMembersInfoEntity>
    lateinit var tempData: ArrayList<TeamWithSocialAccountMembersInfoEntity>
    private lateinit var mContext: Context
    /**
     * Index into the shown rows; -1 means no row is highlighted.
     */
    var checkPosition = -1

    constructor(
        data: ArrayList<TeamWithSocialAccountMembersInfoEntity>,
        mContext: Context,
        originalData: ArrayList<TeamWithSocialAccountMembersInfoEntity>
    ) : this() {
        this.tempData = data
        this.originalData = originalData
        this.mContext = mContext
    }


    override fun getCount(): Int {
        return tempData.size
    }

    override fun getItem(position: Int): Any {
        // Position counts rows of tempData, but it is applied to originalData whenever that list
        // has entries.
        return if (originalData.isEmpty()) tempData[position] else originalData[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call, so each style below starts from the layout's
        // defaults.
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_post_team_memeber, parent, false)
        itemView.findViewById<AppCompatTextView>(R.id.dataView).text = tempData[position].nickname
        itemView.findViewById<AppCompatTextView>(R.id.dataView)
            .setTextColor(Color.parseColor("#666666"))
        itemView.findViewById<LinearLayoutCompat>(R.id.rootLayout)
            .setBackgroundResource(R.drawable.bg_corner_white_shadow)
        itemView.findViewById<AppCompatTextView>(R.id.statusView).apply {
            text = mContext.getString(R.string.delete_account)
        }
        // Deleted members show the status label with grey #666666 text; the others hide it and use
        // the darker #333333.
        if (tempData[position].userDelete) {
            itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.dataView)
                .setTextColor(Color.parseColor("#666666"))
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.dataView)
                .setTextColor(Color.parseColor("#333333"))
        }

        // Runs after the deletion styling, so the checked row's white text replaces either grey.
        if (checkPosition == position) {
            itemView.findViewById<AppCompatTextView>(R.id.dataView).setTextColor(Color.WHITE)
            itemView.findViewById<LinearLayoutCompat>(R.id.rootLayout)
                .setBackgroundResource(R.drawable.bg_corner_blue)
        }
        return itemView
    }

    fun setData(
        data: ArrayList<TeamWithSocialAccountMembersInfoEntity>,
        originalData: ArrayList<TeamWithSocialAccountMembersInfoEntity>
    ) {
        this.tempData = data
        this.originalData = originalData
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException while checkPosition is still -1.
     */
    val data: TeamWithSocialAccountMembersInfoEntity get() {
        return if (originalData.isEmpty()) tempData[checkPosition] else originalData[checkPosition]
    }

}
