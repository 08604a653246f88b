/*
 * Binds stored account records into list rows that show avatar, source, nickname and a scheduled
 * date, time and time zone, and writes a default schedule back to Realm when a row's schedule is
 * missing. A selection set of ids, the check-all flag and the multi-select mode are shared by
 * every bound row and by the public setters. The listener hears about single-row timing taps and
 * whether every row is now checked.
 */
package com.solrobex.release.time.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.realm.TimeZoneInfo
import com.solrobex.utils.setOauthSource
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import kotlinx.android.synthetic.main.adapter_set_timing.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SetTimingAdapter (
    private val mData: RealmResults<OauthInfoEntity>?,
    private var isUseDefaultData: Boolean,
    private val mActivity: AppCompatActivity,
    private val timeZones: RealmList<TimeZoneInfo>?
) : BaseRecyclerViewAdapter(mData) {

    private var isMultiple: Boolean = false
    private val checkIds = arrayListOf<String>()
    private var isCheckAll: Boolean = false
    private var mOnSetTimeClickListener: OnSetTimeClickListener? = null

    /**
     * Created once, one hour ahead of first use, and shared by all rows. The rounding below
     * mutates it, so it moves only once: 14:07 becomes 15:07, then 15:10, and later rows see a
     * minute already divisible by five.
     */
    private val calendar by lazy {
        Calendar.getInstance().apply {
            add(Calendar.HOUR, 1)
        }
    }

    fun setOnSetTimeClickListener(mOnSetTimeClickListener: OnSetTimeClickListener) {
        this.mOnSetTimeClickListener = mOnSetTimeClickListener
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_set_timing
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        Glide.with(holder.itemView.context)
                .load(mData!![position]!!.avatar)
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.itemView.faceView)

        setOauthSource(mData[position]?.oauthType ?: "", holder.itemView.typeView, 0) {}

        holder.itemView.nicknameView.text = mData[position]!!.nick

        // A default is written when any schedule field is empty or defaults are forced, except for
        // rows marked to send immediately.
        if (mData[position]!!.timeZone.isEmpty() || mData[position]!!.data.isEmpty() || mData[position]!!.time.isEmpty() || isUseDefaultData) {
            if (mData[position]!!.data != mActivity.getString(R.string.send_post_immediately)) {
                // Round the default time up to the next five-minute mark
                if (calendar[Calendar.MINUTE].rem(5) != 0) {
                    calendar.add(Calendar.MINUTE, 5 - calendar[Calendar.MINUTE].rem(5))
                }
                // These writes change the Realm objects, so the default persists beyond this list.
                Realm.getDefaultInstance().executeTransaction {
                    mData[position]!!.data = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(calendar.time)
                    mData[position]!!.time = SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.time)
                    mData[position]!!.timeZone = "(+08:00) China Time - Beijing"
                }
            }
        }

        holder.itemView.dataView.text = mData[position]!!.data
        holder.itemView.timeView.text = mData[position]!!.time

        // Cleared first so a recycled view never keeps another row's zone when no match is found.
        holder.itemView.timeZoneView.text = ""
        // A stored zone contained in a full zone text is replaced by that text. If several texts
        // match, the last one wins. The blank check stops an empty zone from matching every entry.
        timeZones?.forEach { timeZoneInfo ->
            if (timeZoneInfo.text.contains(mData[position]!!.timeZone)) {
                if (mData[position]!!.timeZone.trim().isNotEmpty()) {
                    Realm.getDefaultInstance().executeTransaction {
                        mData[position]!!.timeZone = timeZoneInfo.text
                        holder.itemView.timeZoneView.text = mData[position]!!.timeZone
                    }
                }
            }
        }

        // The position is captured at bind time, and taps reach the listener only outside
        // multi-select mode.
        holder.itemView.timingLayout.setOnClickListener {
            if (!isMultiple) {
                mOnSetTimeClickListener?.onClickSinglePosition(position, mData[position])
            }
        }

        // Binding a row shows its own tick while the check-all flag is off, and adds its id when
        // the flag is on.
        if (!isCheckAll) {
            holder.itemView.checkView.setImageResource(if (checkIds.contains(mData[position]!!.id!!)) R.mipmap.icon_check else R.mipmap.icon_uncheck)
        } else {
            holder.itemView.checkView.setImageResource(R.mipmap.icon_check)
            if (!checkIds.contains(mData[position]!!.id!!)) {
                checkIds.add(mData[position]!!.id!!)
            }
        }

        if (isMultiple) {
            holder.itemView.checkView.visibility = View.VISIBLE
            holder.itemView.arrowView.visibility = View.GONE
        } else {
            holder.itemView.checkView.visibility = View.GONE
            holder.itemView.arrowView.visibility = View.VISIBLE
        }

        // Each tap toggles this row's id, then compares the set size with the row count and
        // reports check-all. Five rows with five ids reports true.
        holder.itemView.setOnClickListener {
            if (checkIds.contains(mData[position]!!.id!!)) {
                holder.itemView.checkView.setImageResource(R.mipmap.icon_uncheck)
                if (checkIds.contains(mData[position]!!.id!!)) {
                    checkIds.remove(mData[position]!!.id!!)
                }
            } else {
                holder.itemView.checkView.setImageResource(R.mipmap.icon_check)
                if (!checkIds.contains(mData[position]!!.id!!)) {
                    checkIds.add(mData[position]!!.id!!)
                }
            }
            if (checkIds.size == mData.size) {
                isCheckAll = true
                mOnSetTimeClickListener?.onClickAll(true)
            } else {
                isCheckAll = false
                mOnSetTimeClickListener?.onClickAll(false)
            }
        }
    }

    /**
     * Turning check-all on keeps the current ids and relies on rebinding to add each row's id.
     * Turning it off empties the set.
     */
    fun setIsCheckAll(isCheckAll: Boolean) {
        this.isCheckAll = isCheckAll
        if (!isCheckAll) checkIds.clear()
        notifyDataSetChanged()
    }

    fun isMultiple(isMultiple: Boolean) {
        this.isMultiple = isMultiple
        // Switching mode always resets check-all and clears every row's check.
        isCheckAll = false
        checkIds.clear()
        notifyDataSetChanged()
    }

    /**
     * This does not refresh the list, so the flag applies only from the next bind.
     */
    fun setIsUseDefaultData(isUseDefaultData: Boolean) {
        this.isUseDefaultData = isUseDefaultData
    }

    fun getIsCheckAll(): Boolean {
        return isCheckAll
    }

    /**
     * Returns the live list, so callers see later toggles and can change the selection.
     */
    fun getCheckIds(): ArrayList<String> {
        return checkIds
    }

    interface OnSetTimeClickListener {
        fun onClickAll(isCheckAll: Boolean)
        fun onClickSinglePosition(position: Int, mData: OauthInfoEntity?)
    }
}
