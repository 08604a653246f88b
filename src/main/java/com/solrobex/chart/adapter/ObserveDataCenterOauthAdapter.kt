/*
 * Binds each OauthUserInfo in the list to one row for its position, covering the avatar, source
 * icon, names, three counts and three percentage changes. doThings reads data[position] and hands
 * each percentage string to setPercentViewData, which chooses the visibility, colour and up or
 * down arrow. That helper shares defaultPercentColors across all rows, so a view turned grey for a
 * zero value can get its layout colour back when the row is reused. The more button on every row
 * toggles the one injected delete dialog, tracked by a single isDeleteDialogShowing flag for the
 * whole adapter. getData hands back the constructor's list itself.
 */
package com.solrobex.chart.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.formatterNumber
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.OauthUserInfo
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog
import com.solrobex.utils.setOauthSource

/**
 * 描述:观测数据中心授权账号列表
 */
class ObserveDataCenterOauthAdapter(
    private val data: ArrayList<OauthUserInfo>,
    val mActivity: AppCompatActivity,
    private val mSubjectPostListDeleteDialog: SubjectPostListDeleteDialog
) : BaseRecyclerViewAdapter(data) {

    override fun getLayoutResource(): Int {
        return R.layout.adapter_observe_data_center_oauth
    }

    /**
     * One flag serves every row and changes only in the moreView click listener, so it follows the
     * clicks made here rather than how the dialog itself was closed.
     */
    private var isDeleteDialogShowing = false //删除弹窗是否已显示

    // 百分比控件在布局中的原始文字颜色，按控件 id 记录
    private val defaultPercentColors = HashMap<Int, ColorStateList>()

    /**
     * Every view is written on each call, including both branches of each choice, so a reused row
     * never keeps text, colours or arrows from the item it showed before.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        val appCompatImageViewFace = holder.itemView.findViewById<AppCompatImageView>(R.id.faceView)
        Glide.with(mActivity)
            .load(data[position].avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(appCompatImageViewFace)

        val source = data[position].source
        setOauthSource(source, holder.itemView.findViewById<AppCompatImageView>(R.id.sourceView), 0) {}

        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameView).text = data[position].nickname

        holder.itemView.findViewById<AppCompatTextView>(R.id.userNameView).text = "@${data[position].username}"

        // Null or empty shows "-". Otherwise the string goes through toInt, so it must be a plain
        // integer such as "1200"; a value like "1.5" makes toInt throw NumberFormatException
        // before formatterNumber runs.
        holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountView).text = data[position].fansCount.let {
            if (it.isNullOrEmpty()) {
                "-"
            } else {
                formatterNumber(it.toInt())
            }
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountView).text = data[position].fansGrowth.let {
            if (it.isNullOrEmpty()) {
                "-"
            } else {
                formatterNumber(it.toInt())
            }
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.postCountView).text = data[position].postCount.let {
            if (it.isNullOrEmpty()) {
                "-"
            } else {
                formatterNumber(it.toInt())
            }
        }

        // Rates arrive as signed percent strings such as "-12.5%", and setPercentViewData reads
        // the sign from the text.
        val fanCountPercent = data[position].fansCount_rate
        val appCompatTextViewFanCountPercentView =
            holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountPercentView)
        setPercentViewData(fanCountPercent, appCompatTextViewFanCountPercentView)
        //粉丝增长
        val fanAddCountPercent = data[position].fansGrowth_rate
        val appCompatTextViewFanAddCountPercentView =
            holder.itemView.findViewById<AppCompatTextView>(R.id.fanAddCountPercentView)
        setPercentViewData(fanAddCountPercent, appCompatTextViewFanAddCountPercentView)

        val pushCountPercent = data[position].postCount_rate
        val appCompatTextViewPushCountPercentView =
            holder.itemView.findViewById<AppCompatTextView>(R.id.pushCountPercentView)
        setPercentViewData(pushCountPercent, appCompatTextViewPushCountPercentView)

        // The labels are reset to their defaults before the when below, so a reused row always
        // starts from the same text.
        holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountViewName).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountView).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountView).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
        holder.itemView.findViewById<AppCompatTextView>(R.id.fanCountViewName).text = "粉丝总数"
        // Only WEIBO and DOUYIN get the net-growth label; every other source, including unknown or
        // null ones, falls through to the default text.
        when (data[position].source) {
            "TWITTER" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }

            "WEIBO" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "净增粉丝"
            }

            "FACEBOOK" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }

            "LINKEDIN" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }

            "BILIBILI" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }

            "INSTAGRAM" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }

            "DOUYIN" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "净增粉丝"
            }

            "GOOGLE" -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }

            else -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.fansAddCountViewName).text = "粉丝增长"
            }
        }

        //点击后，弹出删除按钮
        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).setOnClickListener {
            // Each click flips the shared flag: if it is set, the dialog is dismissed, and if it
            // is not, the dialog opens for this row.
            if (isDeleteDialogShowing) {
                //已显示 点击后关闭
                isDeleteDialogShowing = false
                if (mSubjectPostListDeleteDialog != null) {
                    mSubjectPostListDeleteDialog!!.dismiss()
                }
            } else {
                //没显示 点击后显示
                isDeleteDialogShowing = true
                // The dialog is anchored at the clicked view and offers a single option. It
                // receives this item's uuid and the position captured when the row was bound.
                mSubjectPostListDeleteDialog.show(it, arrayListOf("停止观测"), data[position].uuid, position)
            }
        }
    }

    /**
     * 显示百分比变化及涨跌箭头
     */
    private fun setPercentViewData(
        fanCountPercent: String?,
        appCompatTextViewFanCountPercentView: AppCompatTextView
    ) {
        // Null, empty or a literal "-" means there is no rate, so the view is hidden and keeps
        // whatever colour and arrow it had before.
        if (fanCountPercent.isNullOrEmpty() || fanCountPercent == "-") {
            appCompatTextViewFanCountPercentView.visibility = View.GONE
            return
        } else {
            appCompatTextViewFanCountPercentView.visibility = View.VISIBLE
            // The colour is stored the first time a view id is seen, before any setTextColor call
            // in this method, so the cache keeps the layout's own colour. Because rows share ids,
            // one entry per view id serves every row.
            val defaultColors = defaultPercentColors.getOrPut(appCompatTextViewFanCountPercentView.id) {
                appCompatTextViewFanCountPercentView.textColors
            }
            // Minus signs are removed, so "-12.5%" shows as "12.5%", and the direction is shown
            // only by the arrow set below.
            appCompatTextViewFanCountPercentView.text = fanCountPercent.replace("-", "")
            // Only these four exact spellings count as zero; for example "0.00%" is not matched
            // and gets the up arrow. A zero value is shown grey with no arrow, and "-0%" is
            // normalised to "0%".
            if (fanCountPercent == "0%" || fanCountPercent == "0.0%" || fanCountPercent == "-0%" || fanCountPercent == "-0.0%") {
                appCompatTextViewFanCountPercentView.setTextColor(Color.parseColor("#999999"))
                appCompatTextViewFanCountPercentView.setCompoundDrawablesRelative(
                    null,
                    null,
                    null,
                    null
                )
                appCompatTextViewFanCountPercentView.text = "0%"
            } else {
                appCompatTextViewFanCountPercentView.setTextColor(defaultColors)
                if (fanCountPercent.contains("-")) {
                    // setCompoundDrawablesRelative uses the drawable's existing bounds, so they
                    // are set to its intrinsic size or the arrow would not show. If the resource
                    // cannot be loaded, null clears the arrow.
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_down)
                        ?.apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                    appCompatTextViewFanCountPercentView.setCompoundDrawablesRelative(
                        drawable,
                        null,
                        null,
                        null
                    )
                } else {
                    val drawable = AppCompatResources.getDrawable(mActivity, R.mipmap.icon_statistics_arrow_up)
                        ?.apply {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                    appCompatTextViewFanCountPercentView.setCompoundDrawablesRelative(
                        drawable,
                        null,
                        null,
                        null
                    )
                }
            }
        }
    }

    /**
     * 获取数据
     */
    fun getData(): ArrayList<OauthUserInfo> {
        // The same list instance is returned, so changing it changes what this adapter reads by
        // position.
        return this.data
    }

}
