/*
 * Binds UserPackagesInfo records into exchange-history rows for a vlayout-based RecyclerView, all
 * using one layout. Each bind labels and colours the package type, greys out expired records, and
 * shows the expired-section header on a single expired row. That row is tracked by
 * firstInvalidPosition and isDisplayed, which persist across binds. The exchange time is parsed
 * with the shared df format and re-rendered as a date only.
 */
package com.solrobex.exchange.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.R
import com.solrobex.api.UserPackagesInfo
import com.solrobex.utils.df
import kotlinx.android.synthetic.main.adapter_exchange_record.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

class ExchangeRecordAdapter(
    mData: ArrayList<UserPackagesInfo>,
    layoutHelper: LayoutHelper,
) : BaseRecyclerViewVlayoutAdapter<ArrayList<UserPackagesInfo>>(mData, layoutHelper) {
    var exchangeTimeViewWidth = 0
    /**
     * Output format for the exchange date: createdTime is parsed with df, then formatted here as
     * year-month-day.
     */
    val mSdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Adapter position of the row that carries the expired header, or -1 until an expired row is
     * bound. Because it persists across binds, the header returns to the same row when that row is
     * rebound after scrolling.
     */
    var firstInvalidPosition = -1
    var isDisplayed = false

    /**
     * Every row uses the same layout, so its resource id serves as the only view type.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_exchange_record
    }

    override fun doThingsInViewHolder(itemView: View) {}
    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: CriViewHolder, position: Int) {
        if (mData!![position].packageType == "1") {
            holder.itemView.packageStateIV.text = "主套餐"
            holder.itemView.packageStateIV.setTextColor(Color.parseColor("#FFC851"))
        } else if (mData!![position].packageType == "2") {
            holder.itemView.packageStateIV.text = "增值套餐"
            holder.itemView.packageStateIV.setTextColor(Color.parseColor("#FD952F"))
        }

        // The background is set on every bind, so a recycled holder does not keep another row's
        // background.
        holder.itemView.packageCL.background = AppCompatResources.getDrawable(
            holder.itemView.context, R.drawable.bg_corner_white_draft)
        if (mData!![position].status == "已失效") {
            // The expired-packages header is shown only above the first expired item
            if (!isDisplayed && firstInvalidPosition == -1 || firstInvalidPosition == position){
                firstInvalidPosition = position
                holder.itemView.linear.visibility = View.VISIBLE
                holder.itemView.tv1.text = "已失效套餐"
                isDisplayed = true
            } else {
                // Visibility is set in every branch, so a recycled holder that showed the header
                // does not carry it into another row.
                holder.itemView.linear.visibility = View.GONE
            }
            holder.itemView.packageStateIV.setTextColor(Color.parseColor("#DBDBDB"))
            holder.itemView.packageNameTV.setTextColor(Color.parseColor("#DBDBDB"))
            holder.itemView.takeEffectTimeTV.setTextColor(Color.parseColor("#DBDBDB"))
            holder.itemView.exchangeTimeTV.setTextColor(Color.parseColor("#DBDBDB"))
        } else {
            holder.itemView.linear.visibility = View.GONE
            holder.itemView.packageNameTV.setTextColor(Color.parseColor("#333333"))
            holder.itemView.takeEffectTimeTV.setTextColor(Color.parseColor("#666666"))
            holder.itemView.exchangeTimeTV.setTextColor(Color.parseColor("#666666"))
        }
        holder.itemView.packageNameTV.text = mData!![position].packageName
        // Shows the validity range as beginTime to endTime, passed through unchanged.
        holder.itemView.takeEffectTimeTV.text =
            "有效期：${mData!![position].beginTime} ～ ${mData!![position].endTime}"
        // createdTime is parsed with the shared df format and shown as date only; on a parse
        // failure the label shows the raw createdTime.
        try {
            holder.itemView.exchangeTimeTV.text =
                "兑换时间：${mSdf.format(df.parse(mData!![position].createdTime))}"
        } catch (e: ParseException) {
            e.printStackTrace()
            holder.itemView.exchangeTimeTV.text = "兑换时间：${mData!![position].createdTime}"
        }
    }
}
