/*
 * Binds calendar entries into ranking rows and shows at most ten of them. Each row shows the
 * entry's text and a send icon, visible only for eventType "0". It also shows a date label, made
 * by parsing beginTime and endTime with sdfX and reformatting them as month and day. A single-day
 * entry dated today is labelled with the literal today text instead. Taps on the send icon go to
 * the listener registered through setOnSendTypeClickListener.
 */
package com.solrobex.index.fragment.index.ranking

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.api.CalendarListDataEntity
import com.solrobex.utils.sdfX
import com.yalantis.ucrop.util.ScreenUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class RankingFragmentAdapter(private val data: ArrayList<CalendarListDataEntity>) :
    BaseRecyclerViewAdapter(data) {

    private var onSendTypeClickListener: SendTypeClickListener? = null

    /**
     * Lazy and cached, so today is fixed at first use; a row bound after midnight is still
     * compared with the earlier day.
     */
    val newDf: SimpleDateFormat by lazy {
        SimpleDateFormat("MM.dd")
    }
    val today: String by lazy {
        newDf.format(Date())
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_ranking
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.titleView).text =
            data[position].things
        if (data[position].eventType == "0") {
            holder.itemView.findViewById<AppCompatImageView>(R.id.sendTypeView).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.sendTypeView).visibility =
                View.INVISIBLE
        }


        // startTime stays empty unless both times are non-null and non-empty, so such rows show a
        // blank time.
        var startTime = ""
        if (data[position].beginTime != null && data[position].beginTime != "" &&
            data[position].endTime != null && data[position].endTime != ""
        ) {

            // Equal times give a single "MM.dd" value. Different times give "MM.dd - MM.dd", which
            // can never equal today, so only single-day entries get the today label.
            startTime =
                if (data[position].beginTime == data[position].endTime) {
                    "${newDf.format(sdfX.parse(data[position].beginTime))}"
                } else {
                    "${newDf.format(sdfX.parse(data[position].beginTime))} - ${
                        newDf.format(
                            sdfX.parse(
                                data[position].endTime
                            )
                        )
                    }"
                }
        }


        if (today == startTime) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text =
                "今天"
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text =
                startTime
        }


        // The last entry drops the bottom padding; all rows keep 10dp top and right padding.
        if (position == data.size - 1) {
            holder.itemView.setPadding(
                0,
                ScreenUtils.dip2px(holder.itemView.context, 10f), ScreenUtils.dip2px(holder.itemView.context, 10f), 0
            )

        } else {
            holder.itemView.setPadding(
                0,
                ScreenUtils.dip2px(holder.itemView.context, 10f), ScreenUtils.dip2px(holder.itemView.context, 10f),
                ScreenUtils.dip2px(holder.itemView.context, 10f)
            )
        }

        // The listener receives the position captured at bind time. If no listener is set, the tap
        // does nothing.
        holder.itemView.findViewById<AppCompatImageView>(R.id.sendTypeView).setOnClickListener {
            onSendTypeClickListener?.onSendTypeClick(position, data[position])
        }
    }

    /**
     * A list of 14 entries shows 10 rows, and a list of 7 shows all 7.
     */
    override fun getItemCount(): Int {
        return if (data.size <= 10) {
            data.size
        } else {
            10
        }
    }

    fun setOnSendTypeClickListener(onSendTypeClickListener: SendTypeClickListener) {
        this.onSendTypeClickListener = onSendTypeClickListener
    }

    interface SendTypeClickListener {
        fun onSendTypeClick(position: Int, data: CalendarListDataEntity)
    }

}
