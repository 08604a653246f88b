/*
 * Lists each authorized platform type with its icon and name. Types that already have accounts
 * show them in a grid, and tapping any account opens AuthorPlatformActivity. Types without
 * accounts show either a text tip or an add button. The add button reports its row position to the
 * registered ImmediatelyAddClick, so a caller must call setOnImmediatelyAddClick for the button to
 * do anything.
 */
package com.solrobex.index.fragment.personal.adapter

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.api.MyOauthTypeInfo
import com.solrobex.index.fragment.personal.PersonalCenterFragment
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.utils.getCurrOauthTypeName
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.NoScrollGridView

class PersonalSocialAccountAdapter(mData: List<MyOauthTypeInfo>,mFragment: PersonalCenterFragment) : BaseRecyclerViewAdapter(mData as MutableList<Any>?) {
    /**
     * This typed copy lets rows read MyOauthTypeInfo fields without casting.
     */
    val mData = mData
    val mFragment = mFragment

    /**
     * 点击授权添加的时候回调
     */
    var mImmediatelyAddClick: ImmediatelyAddClick? = null

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // The empty lambda means this adapter takes no action when the icon source has been set.
        var type = mData[position].type
        setOauthSource(type,holder.itemView.findViewById(R.id.platformPhotoIV),1){}
        holder.itemView.findViewById<AppCompatTextView>(R.id.platformNameTV).text = getCurrOauthTypeName(mFragment.parentActivity,mData[position].type)
        // The spacer view appears above the first row only.
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.vacancyView).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.vacancyView).visibility = View.GONE
        }
        // An empty oauthUsers list switches the row to the no-account prompt instead of the grid.
        if (mData[position].oauthUsers.size>0){
            holder.itemView.findViewById<NoScrollGridView>(R.id.accountGV).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.noPlatformAccountLL).visibility = View.GONE
            // Each bind creates a new grid adapter for that type's accounts.
            holder.itemView.findViewById<NoScrollGridView>(R.id.accountGV).adapter =
                SocialAccountGridviewAdapter(mData[position].oauthUsers,mFragment.parentActivity)
        }else{
            holder.itemView.findViewById<NoScrollGridView>(R.id.accountGV).visibility = View.GONE
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.noPlatformAccountLL).visibility = View.VISIBLE
           // For WEIBO, WECHAT_MP, PODCAST and BILIBILI, the add button and hint are hidden and a
           // text tip is shown instead. Any other type shows the add button. Each branch sets all
           // three views because row holders are recycled: a holder bound earlier for another type
           // would otherwise keep that type's visibility.
           when (mData[position].type){
                "WEIBO" ->{
                    holder.itemView.findViewById<AppCompatImageView>(R.id.immediatelyAddIV).visibility = View.GONE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.addTipTV).visibility = View.GONE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).visibility = View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).text = mFragment.getString(R.string.personal_center_please_in_web_add_weibo_account)
                }
               "WECHAT_MP" ->{
                   holder.itemView.findViewById<AppCompatImageView>(R.id.immediatelyAddIV).visibility = View.GONE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.addTipTV).visibility = View.GONE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).visibility = View.VISIBLE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).text = mFragment.getString(R.string.personal_center_please_in_web_add_webchat_account)
               }
               "PODCAST" ->{
                   holder.itemView.findViewById<AppCompatImageView>(R.id.immediatelyAddIV).visibility = View.GONE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.addTipTV).visibility = View.GONE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).visibility = View.VISIBLE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).text = mFragment.getString(R.string.personal_center_please_in_web_add_podcast_account)
               }
               "BILIBILI" ->{
                   holder.itemView.findViewById<AppCompatImageView>(R.id.immediatelyAddIV).visibility = View.GONE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.addTipTV).visibility = View.GONE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).visibility = View.VISIBLE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).text = mFragment.getString(R.string.personal_center_please_in_web_add_bilibili_account)
               }
               else->{
                   holder.itemView.findViewById<AppCompatImageView>(R.id.immediatelyAddIV).visibility = View.VISIBLE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.addTipTV).visibility = View.VISIBLE
                   holder.itemView.findViewById<AppCompatTextView>(R.id.tipTV).visibility = View.GONE
               }
            }
        }
        // This listener is set on every bind, even when the button is hidden. It captures the
        // position at bind time and does nothing until a listener is registered.
        holder.itemView.findViewById<AppCompatImageView>(R.id.immediatelyAddIV).setOnClickListener {
            mImmediatelyAddClick?.onImmediatelyAddClick(position)
        }

        // Every grid item opens the same screen; which account was tapped is ignored.
        holder.itemView.findViewById<NoScrollGridView>(R.id.accountGV).setOnItemClickListener { _, _, _, _ ->
            mFragment.parentActivity.startActivity(Intent(mFragment.parentActivity, AuthorPlatformActivity::class.java))
        }
    }

    /**
     * Registers the receiver for add-button taps, replacing any earlier one.
     */
    fun setOnImmediatelyAddClick(mImmediatelyAddClick: ImmediatelyAddClick) {
        this.mImmediatelyAddClick=mImmediatelyAddClick
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_personal_social_account
    }

    /**
     * The callback receives the adapter position of the row whose add button was tapped.
     */
    interface ImmediatelyAddClick {
        fun onImmediatelyAddClick(position: Int)
    }
}
