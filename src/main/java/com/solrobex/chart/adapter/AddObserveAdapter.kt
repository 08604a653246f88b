/*
 * Binds searched OauthUserInfo accounts into rows showing highlighted names, fan count, avatar and
 * source, plus a button that toggles whether the account is observed. A tap picks addObserveOauth
 * or deleteObserveOauth from the row's isMontiorAccount flag. Each sends one request through the
 * activity's sendRequest and runs its callback only for an EmptyEntity with succ true and code
 * 200. That callback flips the flag in data, restyles the button if it still shows the same
 * account, and posts "refreshObserveOauthList" on the default EventBus.
 */
package com.solrobex.chart.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.formatterNumber
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AddObserveOauthParameter
import com.solrobex.api.AddObserveOauthUUID
import com.solrobex.api.DeleteObserveOauthParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.OauthUserInfo
import com.solrobex.chart.add.AddObserveActivity
import com.solrobex.utils.setOauthSource
import kotlinx.android.synthetic.main.adapter_add_observe.view.*
import org.greenrobot.eventbus.EventBus
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Items in data are changed in place by the click callbacks, so later binds show the toggled
 * state.
 */
class AddObserveAdapter(
    val data: ArrayList<OauthUserInfo>,
    private val searchText: String,
    val mActivity: AddObserveActivity
) : BaseRecyclerViewAdapter(data) {
    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.nickNameView.text = temp(data[position].nickname)
        holder.itemView.userNameView.text = temp(data[position].username.toString())
        // A null or empty fansCount shows "-" instead of being passed to formatterNumber.
        holder.itemView.fanCountView.text = "粉丝：${
            data[position].fansCount.let {
                if (it.isNullOrEmpty()) "-" else it.formatterNumber()
            }
        }"


        Glide.with(mActivity).load(data[position].avatar).circleCrop().error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face).into(holder.itemView.faceView)

        setOauthSource(data[position].source, holder.itemView.sourceView, 0) {

        }

        // Both branches set the style because row views are recycled and would otherwise keep
        // another item's button look.
        if (data[position].isMontiorAccount) {
            holder.itemView.addView.setBackgroundResource(R.drawable.bg_circle_gray)
            holder.itemView.addView.setTextColor(Color.parseColor("#666666"))
            holder.itemView.addView.text = "停止观测"
        } else {
            holder.itemView.addView.setBackgroundResource(R.drawable.bg_circle_blue)
            holder.itemView.addView.setTextColor(Color.WHITE)
            holder.itemView.addView.text = "开启观测"
        }

        // The tag marks which account this button currently shows; each rebind overwrites it.
        holder.itemView.addView.tag = data[position].uuid
        holder.itemView.addView.setOnClickListener { v ->
            v as AppCompatTextView

            if (data[position].isMontiorAccount) {
                deleteObserveOauth(data[position].uuid) {
                    data[position].isMontiorAccount = false

                    // The request ends later; if the view was rebound meanwhile, its tag differs
                    // (e.g. "b" versus "a") and only the data flag changes.
                    if (v.tag == data[position].uuid) {
                        v.setBackgroundResource(R.drawable.bg_circle_blue)
                        v.setTextColor(Color.WHITE)
                        v.text = "开启观测"
                    }

                    EventBus.getDefault().post("refreshObserveOauthList")
                }
            } else {
                addObserveOauth(data[position].uuid) {
                    if (v.tag == data[position].uuid) {
                        v.setBackgroundResource(R.drawable.bg_circle_gray)
                        v.setTextColor(Color.parseColor("#666666"))
                        v.text = "停止观测"
                    }

                    data[position].isMontiorAccount = true

                    EventBus.getDefault().post("refreshObserveOauthList")
                }
            }
        }
    }

    /**
     * Sends a one-element uuid list; success toasts before onSuccess, any other EmptyEntity toasts
     * its msg, and other result types are ignored.
     */
    private fun addObserveOauth(uuid: String, onSuccess: () -> Unit) {
        mActivity.sendRequest(false, {
            if (it is EmptyEntity) {
                if (it.succ && it.code == 200) {
                    mActivity.showToast("操作成功")

                    onSuccess()
                } else {
                    mActivity.showToast(it.msg)
                }
            }
        }, {}, {}, mActivity.retrofit.create(KrorainaService::class.java)
            .addObserveOauth(
                AddObserveOauthParameter(arrayListOf(AddObserveOauthUUID(uuid)))
            ))
    }

    /**
     * Same flow as addObserveOauth, reusing AddObserveOauthUUID, but onSuccess runs before the
     * toast.
     */
    private fun deleteObserveOauth(uuid: String, onSuccess: () -> Unit) {
        mActivity.sendRequest(false, {
            if (it is EmptyEntity) {
                if (it.succ && it.code == 200) {
                    onSuccess()

                    mActivity.showToast("操作成功")
                } else {
                    mActivity.showToast(it.msg)
                }
            }
        }, {}, {}, mActivity.retrofit.create(KrorainaService::class.java)
            .deleteObserveOauth(
                DeleteObserveOauthParameter(arrayListOf(AddObserveOauthUUID(uuid)))
            ))
    }

    private fun temp(content: String): SpannableString {
        val spannableString = SpannableString(content)
        // The quoted searchText becomes a character class, so each single character found anywhere
        // in searchText is colored, case-insensitively; e.g. "ab" on "Bad" colors "B" and "a".
        val pattern: Pattern = Pattern.compile("(?i)[${Pattern.quote(searchText)}]")
        val matcher: Matcher = pattern.matcher(spannableString)

        while (matcher.find()) {
            val group = matcher.group()
            // Exclusive flags keep text inserted at a span's edges uncolored.
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#438AFF")),
                matcher.start(),
                matcher.start() + group.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }

    override fun getLayoutResource(): Int = R.layout.adapter_add_observe
}
