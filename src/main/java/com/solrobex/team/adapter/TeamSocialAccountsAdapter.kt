/*
 * Feeds a RecyclerView from one flat list in which platform header rows and social-account rows
 * are interleaved, and each item's accountViewType chooses the row kind. Header rows show a
 * platform icon and name. Account rows show avatar, nick, username and a status label. In
 * selection mode (isShowCheckBox) the row style follows the item's statusString, and otherwise it
 * follows its frozen and unAuthorized flags. The host sets isShowCheckBox, selectIds and
 * bottomLinePos and triggers rebinding, while the adapter only reads them. Row taps open a detail
 * screen or go to ItemClickListener, and checkbox taps go to SelectListener.
 */
package com.solrobex.team.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import com.solrobex.team.account.TeamSocialAccountsActivity
import com.solrobex.team.detail.TeamSocialAccountDetailActivity
import com.solrobex.utils.getCurrOauthTypeName
import com.solrobex.utils.setOauthSource
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

/**
 * Keeps the caller's list by reference, so any change to it must be followed by the matching
 * notify call before the next bind.
 */
class TeamSocialAccountsAdapter(val mData: MutableList<SocialAccountInfo>, val mActivity: AppCompatActivity):RecyclerView.Adapter<RecyclerView.ViewHolder>() {  companion object{
    /**
     * These values must match what items put in accountViewType, because getItemViewType returns
     * that field unchanged.
     */
    const val TEAM_TYPE = 0
    const val TEAM_NAME = 1
}
    /**
     * Ids shown as checked when rows are bound; the adapter never changes this list, so the host
     * must keep it in step with SelectListener callbacks.
     */
    var selectIds = ArrayList<String>()
    /**
     * Switches between selection mode and browse mode; a change only appears after the rows are
     * rebound.
     */
    var isShowCheckBox:Boolean=false
    private var onItemClickListener: ItemClickListener? = null
    private var onSelectListener: SelectListener? = null
    /**
     * Adapter positions whose divider line is hidden; each bind checks it with a linear contains.
     */
    val bottomLinePos = ArrayList<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any viewType other than TEAM_NAME gets the header layout, so unknown values render as
        // platform titles.
        return when(viewType){
            TEAM_TYPE->{
                val view = layoutInflater.inflate(R.layout.adapter_team_platform_title,parent,false)
                TeamTypeViewHolder(view)
            }
            TEAM_NAME ->{
                val view = layoutInflater.inflate(R.layout.adapter_team_social_accounts,parent,false)
                TeamNameViewHolder(view)
            }
            else ->{
                val view = layoutInflater.inflate(R.layout.adapter_team_platform_title,parent,false)
                TeamTypeViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (viewHolder is TeamTypeViewHolder){
            // A null oauthType is passed as an empty string to both platform helpers.
            setOauthSource(mData[position].oauthType?:"", viewHolder.mPlatformIV, 1){}
            viewHolder.mPlatformNameTV.text = getCurrOauthTypeName(mActivity, mData[position].oauthType?:"",true)
        }else if (viewHolder is TeamNameViewHolder){
            // Visibility is set on every bind because holders are recycled between positions.
            viewHolder.lineView.visibility = if (bottomLinePos.contains(position)) View.GONE else View.VISIBLE
            if(isShowCheckBox){//显示复选框
                viewHolder.mChooseCB.visibility=View.VISIBLE
                // Selection mode removes all compound drawables from mNextTV.
                viewHolder.mNextTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
            }else{
                viewHolder.mChooseCB.visibility=View.GONE
            }
            if(isShowCheckBox){//如果当前是在选择界面
                // Status "2" locks the checkbox checked and disabled, so the row counts as
                // selected but can't be toggled.
                if (mData[position].statusString=="2"){
                    // 已添加
                    viewHolder.mChooseCB.isEnabled=false
                    viewHolder.mChooseCB.isChecked=true
                    viewHolder.mNickNameTV.setTextColor(Color.parseColor("#333333"))
                    viewHolder.mNextTV.text=mActivity.getString(R.string.added)
                    viewHolder.mNextTV.setTextColor(Color.parseColor("#18BC25"))
                }else if(mData[position].statusString=="3" || mData[position].statusString=="4"){
                    // 授权过期或者被冻结
                    viewHolder.mChooseCB.isEnabled=false
                    viewHolder.mChooseCB.isChecked=false
                    // 授权过期或者被冻结
                    viewHolder.mNickNameTV.setTextColor(Color.parseColor("#999999"))
                    // Status "3" shows the expired label and status "4" shows the frozen label,
                    // each with its own colour; both lock the checkbox unchecked.
                    viewHolder.mNextTV.setTextColor(if (mData[position].statusString=="3") Color.parseColor("#ffa000") else Color.parseColor("#999999"))
                    viewHolder.mNextTV.text=if (mData[position].statusString=="3") mActivity.getString(R.string.personal_center_expired) else if (mData[position].statusString=="4") mActivity.getString(R.string.account_frozen) else ""
                }else{
                    // 正常
                    viewHolder.mNextTV.text= if (mData[position].unAuthorized) {//授权过期
                        mActivity.getString(R.string.personal_center_expired)
                    } else if (mData[position].frozen) {//冻结
                        mActivity.getString(R.string.account_frozen)
                    } else {
                        ""
                    }
                    // Other statuses fall back to the flags, and unAuthorized wins over frozen for
                    // the label: frozen=true with unAuthorized=true shows the expired text and
                    // colour.
                    if (!mData[position].frozen && !mData[position].unAuthorized) {
                        //未冻结
                        viewHolder.mNextTV.setTextColor(Color.parseColor("#333333"))
                        viewHolder.mNickNameTV.setTextColor(Color.parseColor("#333333"))
                    } else {
                        // 授权过期或者被冻结
                        viewHolder.mNickNameTV.setTextColor(Color.parseColor("#999999"))
                        viewHolder.mNextTV.setTextColor(if (mData[position].unAuthorized) Color.parseColor(
                            "#ffa000"
                        ) else Color.parseColor("#999999"))
                    }
                    viewHolder.mChooseCB.isEnabled=true
                    // Only these rows take their checked state from selectIds, so an id in
                    // selectIds is checked and any other id is unchecked.
                    viewHolder.mChooseCB.isChecked=selectIds.contains(mData[position].id)
                }
            }else{
                // 不是在选择界面
                viewHolder.mNextTV.text= if (mData[position].unAuthorized) {//授权过期
                    mActivity.getString(R.string.personal_center_expired)
                } else if (mData[position].frozen) {//冻结
                    mActivity.getString(R.string.account_frozen)

                } else {
                    ""
                }
                // Browse mode hides the checkbox but still sets its enabled and checked state with
                // the same flag rules.
                if (!mData[position].frozen && !mData[position].unAuthorized) {
                    //未冻结
                    viewHolder.mNextTV.setTextColor(Color.parseColor("#333333"))
                    viewHolder.mNickNameTV.setTextColor(Color.parseColor("#333333"))
                    viewHolder.mChooseCB.isEnabled=true
                    viewHolder.mChooseCB.isChecked=selectIds.contains(mData[position].id)

                } else {
                    // 授权过期或者被冻结
                    viewHolder.mChooseCB.isEnabled=false
                    viewHolder.mChooseCB.isChecked=false
                    viewHolder.mNickNameTV.setTextColor(Color.parseColor("#999999"))
                    viewHolder.mNextTV.setTextColor(if (mData[position].unAuthorized) Color.parseColor(
                        "#ffa000"
                    ) else Color.parseColor("#999999"))
                }
            }
            // Usable accounts get a plain circle-cropped avatar, and frozen or expired ones get a
            // grayscale circle with a zero-width border.
            if (!mData[position].frozen && !mData[position].unAuthorized){
                // A null avatar becomes the string "null" here, fails the prefix test and goes to
                // the else branch, which loads an empty string.
                if (mData[position].avatar.toString().startsWith("http://wx.qlogo.cn/")) {
                    // Avatars with this plain-http host prefix are loaded with their first "http"
                    // changed to "https".
                    Glide.with(mActivity).load(
                        mData[position].avatar.toString().replaceFirst("http", "https")
                    )
                        .circleCrop()
                        .error(R.mipmap.icon_default_face)
                        .placeholder(R.mipmap.icon_default_face)
                        .into(viewHolder.mFaceIV)
                } else {
                    Glide.with(mActivity).load(mData[position].avatar ?: "")
                        .circleCrop()
                        .error(R.mipmap.icon_default_face)
                        .placeholder(R.mipmap.icon_default_face)
                        .into(viewHolder.mFaceIV)
                }
            }else{
                // Grayscale is applied before the circle crop, and the error and placeholder
                // drawables match the colour path.
                Glide.with(mActivity).load(mData[position].avatar).apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            GrayscaleTransformation(),
                            CropCircleWithBorderTransformation(0, 0)
                        )
                    )
                        .error(R.mipmap.icon_default_face)
                        .placeholder(R.mipmap.icon_default_face)
                ).into(viewHolder.mFaceIV)
            }

            viewHolder.mNickNameTV.text = mData[position].nick
            viewHolder.mEmailTV.text = "@"+mData[position].username
        // The listener is attached again on every bind and captures the position value from that
        // bind.
        viewHolder.itemView.setOnClickListener {
            // Browse mode casts mActivity to TeamSocialAccountsActivity, so any other host
            // activity throws ClassCastException here, and the account item, teamId and teamRole
            // go to the detail screen as extras.
            if (!isShowCheckBox) // 当前不是在选择界面
                (mActivity as TeamSocialAccountsActivity)
                    .startActivity(
                        Intent(mActivity, TeamSocialAccountDetailActivity::class.java)
                        .putExtra("socialAccountInfo", mData[position])
                        .putExtra("teamId",mActivity.mTeamId)
                        .putExtra("teamRole",mActivity.mTeamRole)
                    )
            else
                if (viewHolder.mChooseCB.isEnabled)
                    // Selection mode forwards the tap only when the checkbox is enabled, so locked
                    // rows (added, expired or frozen) ignore taps; the holder is passed so the
                    // listener can change the checkbox.
                    onItemClickListener?.onItemClick(position,viewHolder)
        }
            viewHolder.mChooseCB.setOnClickListener {
                // The checkbox has already toggled when this runs, so isChecked reports the new
                // state.
                onSelectListener?.onSelect(position, mData[position],viewHolder.mChooseCB.isChecked)
            }
        }
    }

    /**
     * Each view is looked up once when the holder is created, and the holder is then reused across
     * binds.
     */
    class TeamNameViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val mChooseCB: AppCompatCheckBox = itemView.findViewById(R.id.chooseCB)
        val mFaceIV: AppCompatImageView = itemView.findViewById(R.id.faceIV)
        val mNickNameTV: AppCompatTextView = itemView.findViewById(R.id.nickNameTV)
        val mEmailTV: AppCompatTextView = itemView.findViewById(R.id.emailTV)
        val mNextTV: AppCompatTextView = itemView.findViewById(R.id.nextTV)
        val lineView: View = itemView.findViewById(R.id.line1)
    }

    class TeamTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val mPlatformIV: AppCompatImageView = itemView.findViewById(R.id.platformIV)
        val mPlatformNameTV: AppCompatTextView = itemView.findViewById(R.id.platformNameTV)
    }
    
    /**
     * The item's own field decides its row layout, so headers and accounts must sit in mData in
     * display order.
     */
    override fun getItemViewType(position: Int): Int {
       return mData[position].accountViewType
    }

    // 定义接口
    interface ItemClickListener {
        /**
         * Receives the position and holder of a row tapped in selection mode.
         */
        fun onItemClick(position: Int,holder:TeamNameViewHolder)
    }

    // 定义方法，给外层调用
    fun setOnItemClickListener(onItemClickListener: ItemClickListener) {
        // Only one listener is kept, and a second call replaces the first.
        this.onItemClickListener = onItemClickListener
    }

    // 定义接口
    interface SelectListener {
        /**
         * Receives the position, the item and the checkbox state after the tap.
         */
        fun onSelect(position: Int, mSocialAccountInfo: SocialAccountInfo,isChecked:Boolean)
    }

    // 定义方法，给外层调用
    fun setOnSelectListener(onSelectListener: SelectListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.onSelectListener = onSelectListener
    }
}
