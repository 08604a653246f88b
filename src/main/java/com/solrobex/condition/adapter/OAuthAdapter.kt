/*
 * ListView adapter for social platform accounts with a synthetic first row labelled "all". Row 0
 * shows that label and row n shows tempData[n - 1].nick, so getCount is one larger than tempData.
 * checkPosition holds the highlighted row in these shifted positions, with -1 meaning none, and
 * the checked row is drawn blue with white text. setData swaps both lists and refreshes; getData
 * maps the checked row back to an entity.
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
import com.solrobex.api.TeamWithSocialAccountPlatformInfoEntity

class OAuthAdapter() : BaseAdapter() {


    lateinit var originalData: ArrayList<TeamWithSocialAccountPlatformInfoEntity>
    lateinit var tempData: ArrayList<TeamWithSocialAccountPlatformInfoEntity>
    private lateinit var mContext: Context
    var checkPosition = -1

    constructor(
        data: ArrayList<TeamWithSocialAccountPlatformInfoEntity>,
        mContext: Context,
        originalData: ArrayList<TeamWithSocialAccountPlatformInfoEntity>
    ) : this() {
        this.tempData = data
        this.originalData = originalData
        this.mContext = mContext
    }


    override fun getCount(): Int {
        // Example: three accounts give four rows, at positions 0 to 3.
        return tempData.size + 1
    }

    override fun getItem(position: Int): Any {
        // Position 0 is the "all" row and maps to index -1, which throws.
        return tempData[position - 1]
    }

    fun setData(
        data: ArrayList<TeamWithSocialAccountPlatformInfoEntity>,
        originalData: ArrayList<TeamWithSocialAccountPlatformInfoEntity>
    ) {
        this.tempData = data
        this.originalData = originalData
        notifyDataSetChanged()
    }

    /**
     * Applies getItem's offset to checkPosition; the "all" row and the default -1 throw.
     */
    fun getData(): TeamWithSocialAccountPlatformInfoEntity {
        return if (originalData.isEmpty()) tempData[checkPosition - 1] else originalData[checkPosition - 1]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_post_team_memeber, parent, false)
        // Row 0 has no entity behind it, so its text comes from a string resource rather than
        // tempData.
        if (position == 0) {
            itemView.findViewById<AppCompatTextView>(R.id.dataView).apply {
                text = mContext.getString(R.string.fragment_index_data_change_all)
            }
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.dataView).text = tempData[position - 1].nick
        }
        itemView.findViewById<AppCompatTextView>(R.id.dataView)
            .setTextColor(Color.parseColor("#666666"))
        itemView.findViewById<LinearLayoutCompat>(R.id.rootLayout)
            .setBackgroundResource(R.drawable.bg_corner_white_shadow)

        // Accounts carry no deleted flag here, so the status label is hidden on every row of this
        // adapter.
        itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE

        // Comes last so the checked style overrides the default grey text and white-shadow
        // background set above.
        if (checkPosition == position) {
            itemView.findViewById<AppCompatTextView>(R.id.dataView).setTextColor(Color.WHITE)
            itemView.findViewById<LinearLayoutCompat>(R.id.rootLayout)
                .setBackgroundResource(R.drawable.bg_corner_blue)
        }
        return itemView
    }

}
