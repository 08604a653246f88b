/*
 * Binds one authorized social account per list row: avatar, source badge, names, four counters and
 * a change percentage beside each counter. doThings reads only data[position] and hands each
 * percentage to setPercentViewData. Because row views are recycled, each branch sets visibility,
 * colour, icon or label every time. A percentage view also keeps its original text colours in a
 * view tag, so a row can restore them after an earlier zero value turned them grey.
 */
package com.solrobex.chart.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.formatterNumber

import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.OauthUserInfo
import com.solrobex.utils.setOauthSource

class DataCenterOauthAdapter(
    private val data: ArrayList<OauthUserInfo>,
    val mActivity: AppCompatActivity
) : BaseRecyclerViewAdapter(data) {

    /**
     * Returns the same list passed to the constructor, the one doThings indexes, so changes made
     * through it are read on the next bind.
     */
    fun getData(): ArrayList<OauthUserInfo> {
        return data
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val faceView = holder.itemView.findViewById<ImageView>(R.id.faceView)
        // Loads the avatar URL through Glide, cropped to a circle, showing the default face while
        // loading and when the load fails.
        Glide.with(mActivity).load(data[position].avatar).circleCrop().error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face).into(faceView)
        setOauthSource(data[position].source, holder.itemView.findViewById(R.id.sourceView), 0) {}
        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameView).text = data[position].nickname
        holder.itemView.findViewById<AppCompatTextView>(R.id.userNameView).text = "@${data[position].username}"
        // A null or empty count shows "-". Otherwise the string is parsed as an Int before
        // formatting, so "1200" reaches formatterNumber as 1200.
        holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountView).text = if (data[position].fansCount.isNullOrEmpty()) "-" else data[position].fansCount.toInt().formatterNumber()
        holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountView).text = if (data[position].fansGrowth.isNullOrEmpty()) "-" else data[position].fansGrowth.toInt().formatterNumber()
        holder.itemView.findViewById<AppCompatTextView>(R.id.postCountView).text = if (data[position].postCount.isNullOrEmpty()) "-" else data[position].postCount.toInt().formatterNumber()
        holder.itemView.findViewById<AppCompatTextView>(R.id.interactionsCountView).text = if (data[position].engagement.isNullOrEmpty()) "-" else data[position].engagement.toInt().formatterNumber()
        val fanCountPercentView = holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountPercentView)
        setPercentViewData(data[position].fansCount_rate, fanCountPercentView)
        val fanAddCountPercentView = holder.itemView.findViewById<AppCompatTextView>(R.id.fanAddCountPercentView)
        setPercentViewData(data[position].fansGrowth_rate, fanAddCountPercentView)
        val pushCountPercentView = holder.itemView.findViewById<AppCompatTextView>(R.id.pushCountPercentView)
        setPercentViewData(data[position].postCount_rate, pushCountPercentView)
        val interactionsCountPercentView =
            holder.itemView.findViewById<AppCompatTextView>(R.id.interactionsCountPercentView)
        setPercentViewData(data[position].engagement_rate, interactionsCountPercentView)
        // Each branch sets both the analysis view's visibility and the growth label, so a recycled
        // row never keeps the previous account's state. Unlisted sources hide the analysis view
        // and fall back to the first label.
        when (data[position].source) {
            "FACEBOOK", "TWITTER", "LINKEDIN", "INSTAGRAM", "BILIBILI", "GOOGLE"-> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.dataAnalysisView).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }
            "DOUYIN", "WEIBO" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.dataAnalysisView).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "净增粉丝"
            }
            else -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.dataAnalysisView).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }
        }
    }

    /**
     * Writes one percentage string into its view. Null, empty or "-" hides it; otherwise the sign
     * is stripped from the text and shown as an arrow. For example "-12.5%" shows "12.5%" with the
     * down arrow, "8%" shows "8%" with the up arrow, and "-0.0%" shows grey "0%" with no arrow.
     */
    private fun setPercentViewData(valueRate: String, percentTextView: AppCompatTextView) {
        if (valueRate.isNullOrEmpty() || valueRate == "-") {
            percentTextView.visibility = View.GONE
        } else {
            // Needed because a recycled view may have been hidden by an earlier empty value.
            percentTextView.visibility = View.VISIBLE
            percentTextView.text = valueRate.replace("-", "")
            if (valueRate == "0%" || valueRate == "0.0%" || valueRate == "-0%" || valueRate == "-0.0%") {
                // The view's own text colours are saved only once, keyed by the
                // fanCountPercentView id, before greying. The non-zero branch can then put them
                // back when the view is reused.
                if (percentTextView.getTag(R.id.fanCountPercentView) == null) percentTextView.setTag(R.id.fanCountPercentView, percentTextView.textColors)
                percentTextView.setTextColor(Color.parseColor("#999999"))
                percentTextView.setCompoundDrawablesRelative(null, null, null, null)
                percentTextView.text = "0%"
            } else {
                (percentTextView.getTag(R.id.fanCountPercentView) as? ColorStateList)?.let { percentTextView.setTextColor(it) }
                if (valueRate.contains("-")) {
                    val downDrawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                    // setCompoundDrawablesRelative draws with the bounds already on the drawable,
                    // so they are set to the intrinsic size first; unset bounds give the arrow
                    // zero size.
                    downDrawable?.setBounds(0, 0, downDrawable.intrinsicWidth, downDrawable.intrinsicHeight)
                    percentTextView.setCompoundDrawablesRelative(downDrawable, null, null, null)
                } else {
                    val upDrawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                    upDrawable?.setBounds(0, 0, upDrawable.intrinsicWidth, upDrawable.intrinsicHeight)
                    percentTextView.setCompoundDrawablesRelative(upDrawable, null, null, null)
                }
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_data_center_oauth
    }
}
