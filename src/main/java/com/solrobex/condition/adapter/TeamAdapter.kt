/*
 * Lists teams as rows that show each team name, with a status label for frozen or disabled teams
 * and a blue highlight on the row at checkPosition. tempData sets the row count and the drawn
 * content, getItem reads originalData, and data falls back to tempData when originalData is empty.
 * Callers set checkPosition and then call setData or notifyDataSetChanged to redraw.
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
import com.solrobex.api.TeamWithSocialAccountInfoEntity

class TeamAdapter : BaseAdapter {
    /**
     * -1 means no team is highlighted, and data throws while checkPosition keeps this value.
     */
    var checkPosition = -1
    lateinit var tempData: ArrayList<TeamWithSocialAccountInfoEntity>
    lateinit var originalData: ArrayList<TeamWithSocialAccountInfoEntity>
    private lateinit var mContext: Context

    constructor(data: ArrayList<TeamWithSocialAccountInfoEntity>, mContext: Context, originalData: ArrayList<TeamWithSocialAccountInfoEntity>) {
        tempData = data
        this.originalData = originalData
        this.mContext = mContext
    }

    /**
     * Leaves the lists and the context unset; getCount throws until setData has run.
     */
    constructor()

    override fun getCount(): Int {
        return tempData.size
    }

    override fun getItem(position: Int): Any {
        return originalData[position]

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on each call, so every colour and visibility set below starts from
        // the layout defaults.
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_post_team_memeber, parent, false)
        view.findViewById<AppCompatTextView>(R.id.dataView).text = tempData[position].teamName
        view.findViewById<AppCompatTextView>(R.id.dataView).setTextColor(Color.parseColor("#666666"))
        view.findViewById<LinearLayoutCompat>(R.id.rootLayout).setBackgroundResource(R.drawable.bg_corner_white_shadow)
        // Frozen is checked before disabled: a team with both flags shows only the frozen label,
        // with its name greyed out.
        if (tempData[position].frozen) {
            view.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.dataView).setTextColor(Color.parseColor("#bbbbbb"))
            view.findViewById<AppCompatTextView>(R.id.statusView).text = mContext.getString(R.string.account_frozen)
            view.findViewById<AppCompatTextView>(R.id.statusView).setTextColor(Color.parseColor("#bbbbbb"))
        } else if (tempData[position].disabled) {
            view.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.dataView).setTextColor(Color.parseColor("#333333"))
            view.findViewById<AppCompatTextView>(R.id.statusView).text = mContext.getString(R.string.account_close)
            view.findViewById<AppCompatTextView>(R.id.statusView).setTextColor(Color.parseColor("#999999"))
        } else {
            // The status label appears only for frozen or disabled teams.
            view.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.dataView).setTextColor(Color.parseColor("#333333"))
        }
        // This runs after the status branch, so the highlight overrides the name colour even for a
        // frozen team, while the status label keeps its grey.
        if (checkPosition == position) {
            view.findViewById<AppCompatTextView>(R.id.dataView).setTextColor(Color.WHITE)
            view.findViewById<LinearLayoutCompat>(R.id.rootLayout).setBackgroundResource(R.drawable.bg_corner_blue)
        }
        return view
    }

    /**
     * Replaces both list references and redraws; checkPosition is not reset.
     */
    fun setData(data: ArrayList<TeamWithSocialAccountInfoEntity>, originalData: ArrayList<TeamWithSocialAccountInfoEntity>) {
        tempData = data
        this.originalData = originalData
        notifyDataSetChanged()
    }

    /**
     * Uses checkPosition in both branches: with an empty originalData and checkPosition 1, this
     * returns tempData[1].
     */
    val data: TeamWithSocialAccountInfoEntity get() {
        return if (originalData.isEmpty()) {
            tempData[checkPosition]
        } else {
            originalData[checkPosition]
        }
    }
}
