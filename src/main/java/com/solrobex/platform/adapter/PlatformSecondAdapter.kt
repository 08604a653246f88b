/*
 * Binds one row per OAuth account in a vlayout-backed list where accounts are picked and shown as
 * selected or not. onBindData works out each row's check state, enabled state, title colour,
 * avatar style and expired-authorization strip. It reads the entity's frozen flag, whether its id
 * is in mReauthorizeList, the global douyinUpdateControl switch and mSelectDouyinId, then the bulk
 * mode in isAllChoose, and finally the JSON snapshot in listToStringData. Row taps and checkbox
 * taps run the same gate (frozen, expired, or a second DOUYIN account while one is locked) before
 * reporting to CheckedChangeListener. Taps on the expired strip go to ReauthorizeListener, so both
 * listeners must be set before the list becomes tappable.
 */
package com.solrobex.platform.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.constant.workplaceId
import com.solrobex.utils.setOauthSource
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation
import java.util.Locale

/**
 * mData is the account list indexed by adapter position, and layoutHelper is handed straight to
 * the base vlayout adapter.
 */
class PlatformSecondAdapter(
    mData: List<OauthInfoEntity>,
    layoutHelper: LayoutHelper,
    val isContainVideo: Boolean,
    val isEdit : Boolean,
) :
    BaseRecyclerViewVlayoutAdapter<List<OauthInfoEntity>>(mData, layoutHelper) {


    /**
     * Stays null until setOnCheckedChangeListener is called; both click handlers force-unwrap it,
     * so a tap that passes the gate throws NullPointerException if no listener was set.
     */
    private var onCheckedChangeListener: CheckedChangeListener? = null
    /**
     * Force-unwrapped in the reauthorize strip handler, but only reached for non-frozen rows when
     * workplaceId is "false" or empty.
     */
    private var onReauthorizeListener: ReauthorizeListener? = null
    /**
     * Bulk mode read on every bind: 1 checks rows (frozen excluded, DOUYIN lock applied), 0
     * unchecks every row, and any other value, including the initial -1, leaves the check to the
     * snapshot branch; modes 1 and 0 also empty mSelectData on each bind.
     */
    var isAllChoose: Int = -1
    var mCreateUserId =""
    /**
     * Filled by the caller and serialized by setListToStringData; it is emptied on every row or
     * checkbox tap and on every bind while isAllChoose is 1 or 0.
     */
    val mSelectData: MutableList<OauthInfoEntity> by lazy {
        mutableListOf()
    }

    /**
     * JSON array of OauthInfoEntity written by setListToStringData and parsed again for each row
     * bound while mSelectData is non-empty.
     */
    var listToStringData:String = ""

    /**
     * Ids of accounts needing reauthorization; membership greys the title, disables the checkbox,
     * shows the reauthorize strip and makes taps show the expired toast.
     */
    var mReauthorizeList = ArrayList<String>();
    /**
     * When non-empty and douyinUpdateControl is false, only the DOUYIN account with this id can be
     * chosen; with "a1" set, a DOUYIN row "a1" stays selectable while a DOUYIN row "b2" is greyed
     * and its taps show the one-account toast.
     */
    var mSelectDouyinId = ""

    /**
     * No per-holder setup; every view lookup and listener is done in onBindData for each bind.
     */
    override fun doThingsInViewHolder(itemView: View) {}

    /**
     * Every row uses the same layout, so the list has a single view type.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_platform_second
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // The bottom divider is shown only under the last row; with 5 accounts only position 4
        // shows it.
        if (position == mData!!.size-1){
            holder.itemView.findViewById<View>(R.id.line22).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.line22).visibility = View.GONE
        }
        // The top spacer appears only on position 1, not on position 0.
        if (position==1){
            holder.itemView.findViewById<View>(R.id.topView).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.topView).visibility = View.GONE
        }
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text = mData!![position].nick

            // The username line is visible only for TWITTER or INSTAGRAM accounts with a non-empty
            // username; the text is still set below, so a hidden row can hold "@null".
            if (mData!![position].username.isNullOrEmpty()){
                holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).visibility = View.GONE
            }else if(mData!![position].oauthType=="TWITTER"){
                holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).visibility = View.VISIBLE
            }else if(mData!![position].oauthType=="INSTAGRAM"){
                holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).visibility = View.GONE
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).text = "@"+mData!![position].username

            when(isAllChoose){
                1 ->{
                    mSelectData.clear()
                    // With douyinUpdateControl off and a locked DOUYIN id, select-all checks only
                    // that DOUYIN row if it is neither frozen nor expired; other DOUYIN rows are
                    // unchecked, and non-DOUYIN rows are checked unless frozen.
                    if (!KrorainaApplication.douyinUpdateControl) {
                        if (mData!![position].oauthType == "DOUYIN" && mSelectDouyinId.isNotEmpty()) {
                            //修改的时候，抖音是否是编辑之前选择的那个
                            //允许选择的条件，不是重新授权，不能是其他抖音账号，除非是自己之前选择的
                            if (mSelectDouyinId == mData!![position].id && !mData!![position].frozen && !mReauthorizeList.contains(
                                    mData!![position].id
                                )
                            ) {
                                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
                                    .isChecked = true
                            } else {
                                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
                                    .isChecked = false
                            }
                        } else {
                            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked =
                                !mData!![position].frozen
                        }
                    } else {
                        // With douyinUpdateControl on, the DOUYIN lock is ignored and only frozen
                        // rows are left unchecked.
                        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked =
                            !mData!![position].frozen
                    }
                }
                // 未选中
                0 ->{
                    // Clearing here on each bind means the snapshot branch below never applies in
                    // this mode.
                    mSelectData.clear()
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = false
                }
            }

            // Sets enabled state and title colour: enabled rows get #333333 and an enabled
            // checkbox, while expired, frozen or locked-out DOUYIN rows get #999999 and a disabled
            // checkbox, so their checkbox taps never fire and only the row tap reaches the gate.
            if (!mData!![position].frozen && !mReauthorizeList.contains(mData!![position].id)){
                if (!KrorainaApplication.douyinUpdateControl) {
                    if (mData!![position].oauthType == "DOUYIN" && mSelectDouyinId.isNotEmpty()) {
                        //修改的时候，抖音是否是编辑之前选择的那个
                        if (mSelectDouyinId == mData!![position].id) {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                                Color.parseColor("#333333")
                            )
                            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled =
                                true
                            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
                                .setButtonDrawable(R.drawable.platform_select)
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                                Color.parseColor("#999999")
                            )
                            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled =
                                false
                            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
                                .setButtonDrawable(R.drawable.platform_select)
                        }
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                            Color.parseColor("#333333")
                        )
                        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled =
                            true
                        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
                            .setButtonDrawable(R.drawable.platform_select)
                    }
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                        Color.parseColor("#333333")
                    )
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled =
                        true
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
                        .setButtonDrawable(R.drawable.platform_select)
                }
            }else if(mReauthorizeList.contains(mData!![position].id)){
                holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                    Color.parseColor("#999999")
                )
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled =
                    false
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
                    .setButtonDrawable(R.drawable.platform_select)
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                    Color.parseColor("#999999")
                )
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled =
                    false
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).setButtonDrawable(R.drawable.platform_select)
            }

            // This branch is reached only when isAllChoose is neither 1 nor 0, because both of
            // those cases clear mSelectData above. It restores each row's check from the JSON
            // snapshot in listToStringData. A row counts as selected when an entry in that
            // snapshot has the same id. setListToStringData must be called after mSelectData is filled,
            // or the snapshot is stale.
            if (mSelectData.size>0){
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = Gson().fromJson(listToStringData, Array<OauthInfoEntity>::class.java)?.any { it.id == mData!![position].id!! } == true
            }else if (isAllChoose!=1){
                // Reached when mSelectData is empty; in modes 0 and -1 the row is unchecked, while
                // mode 1 keeps the bulk check set above.
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = false
            }

            //冻结
            //重新授权
            //加载
            if (mData!![position].frozen){
                // Frozen rows hide the reauthorize strip and get a grayscale circular avatar, with
                // the default face as placeholder and on error.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.reauthorizeLL).visibility = View.GONE
                //设置头像灰白色
                Glide.with(holder.itemView.context)
                    .load(mData!![position].avatar)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                GrayscaleTransformation(),
                                CropCircleWithBorderTransformation(0, 0)
                            )
                        )
                            .error(R.mipmap.icon_default_face)
                            .placeholder(R.mipmap.icon_default_face)
                    )
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.headphoto))
            }else if (mReauthorizeList.contains(mData!![position].id)){
                // Expired rows show the reauthorize strip and a grayscale avatar.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.reauthorizeLL).visibility = View.VISIBLE
                // When workplaceId is "false" or empty the expired label gets a trailing
                // full-width comma and tempView is shown; this is also the only case in which the
                // strip's tap calls onReauthorize.
                if (workplaceId=="false" || workplaceId==""){
                    holder.itemView.findViewById<AppCompatTextView>(R.id.invalidStateTV).text = holder.itemView.context.getString(R.string.personal_center_expired)+"，"
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tempView).visibility = View.VISIBLE
                }else{
                    holder.itemView.findViewById<AppCompatTextView>(R.id.invalidStateTV).text = holder.itemView.context.getString(R.string.personal_center_expired)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tempView).visibility = View.GONE
                }
                Glide.with(holder.itemView.context)
                    .load(mData!![position].avatar)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                GrayscaleTransformation(),
                                CropCircleWithBorderTransformation(0, 0)
                            )
                        )
                            .error(R.mipmap.icon_default_face)
                            .placeholder(R.mipmap.icon_default_face)
                    )
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.headphoto))
            }else{
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.reauthorizeLL).visibility = View.GONE
                // Active rows get a full-colour circle-cropped avatar and no strip.
                Glide.with(holder.itemView.context)
                    .load(mData!![position].avatar)
                    .circleCrop()
                    .error(R.mipmap.icon_default_face)
                    .placeholder(R.mipmap.icon_default_face)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.headphoto))
            }

            // Sets the platform badge from oauthType, passing an empty string when it is null; the
            // trailing callback does nothing.
            setOauthSource(mData!![position].oauthType?:""
                , holder.itemView.findViewById<AppCompatImageView>(R.id.platformIV),
                0){ }

            // A CheckBox toggles itself before its click listener runs, so isChecked passed on
            // below is already the new state.
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).setOnClickListener{
                // Emptying the selection on every tap means rows bound before the caller refills
                // mSelectData fall to the unchecking branch unless isAllChoose is 1.
                mSelectData.clear()
                if (mData!![position].frozen){
                    //判断
                    if (KrorainaApplication.userInfoEntity.allPerms.contains(getPermsType(mData!![position].oauthType))){
                        showToast(holder.itemView.context,holder.itemView.context.getString(R.string.send_post_freezing_please_go_to_my_account_to_start_using))
                    }else{
                        showToast(holder.itemView.context,holder.itemView.context.getString(R.string.send_post_current_package_no_support_this_platform))
                    }
                    return@setOnClickListener
                }
                if (mReauthorizeList.contains(mData!![position].id)){
                    showToast(holder.itemView.context,holder.itemView.context.getString(R.string.send_post_expired_please_anew_authorize))
                    return@setOnClickListener
                }
                // Same DOUYIN lock as in binding: with the switch off and a locked id, tapping any
                // other DOUYIN account shows a toast and reports nothing.
                if (!KrorainaApplication.douyinUpdateControl) {
                    if (mData!![position].oauthType=="DOUYIN" && mSelectDouyinId.isNotEmpty()){
                        //修改的时候，抖音是否是编辑之前选择的那个
                        if (mSelectDouyinId!=mData!![position].id){
                            showToast(holder.itemView.context,holder.itemView.context.getString(R.string.hint_only_select_one_douyin_account))
                            return@setOnClickListener
                        }
                    }
                }
                // position and the entity come from this bind call, so a list changed without
                // rebinding reports the old index.
                onCheckedChangeListener!!.onCheckedChange(position, (it as AppCompatCheckBox).isChecked,mData!![position])
            }
            // A tap on the row runs the same gate as the checkbox, then flips the checkbox itself,
            // since a row tap does not toggle it, and reports the new state.
            holder.itemView.setOnClickListener {
                mSelectData.clear()
                if (mData!![position].frozen){
                    //判断
                    if (KrorainaApplication.userInfoEntity.allPerms.contains(getPermsType(mData!![position].oauthType))){
                        showToast(holder.itemView.context,holder.itemView.context.getString(R.string.send_post_freezing_please_go_to_my_account_to_start_using))
                    }else{
                        showToast(holder.itemView.context,holder.itemView.context.getString(R.string.send_post_current_package_no_support_this_platform))
                    }
                    return@setOnClickListener
                }
                if (mReauthorizeList.contains(mData!![position].id)){
                    showToast(
                        holder.itemView.context,
                        holder.itemView.context.getString(R.string.send_post_expired_please_anew_authorize))
                    return@setOnClickListener
                }
                if (!KrorainaApplication.douyinUpdateControl) {
                    if (mData!![position].oauthType=="DOUYIN" && mSelectDouyinId.isNotEmpty()){
                        //修改的时候，抖音是否是编辑之前选择的那个
                        if (mSelectDouyinId!=mData!![position].id){
                            showToast(holder.itemView.context,holder.itemView.context.getString(R.string.hint_only_select_one_douyin_account))
                            return@setOnClickListener
                        }
                    }
                }
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked =
                    !holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked
                onCheckedChangeListener!!.onCheckedChange(position, holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked,mData!![position])
            }
            //重新授权
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.reauthorizeLL).setOnClickListener{
                // Frozen accounts get the same permission-based toast here, so reauthorization is
                // never offered for them.
                if (mData!![position].frozen){
                    //判断
                    if (KrorainaApplication.userInfoEntity.allPerms.contains(getPermsType(mData!![position].oauthType))){
                        showToast(holder.itemView.context,holder.itemView.context.getString(R.string.send_post_freezing_please_go_to_my_account_to_start_using))
                    }else{
                        showToast(holder.itemView.context,holder.itemView.context.getString(R.string.send_post_current_package_no_support_this_platform))
                    }
                    return@setOnClickListener
                }
                // In any other workplace state the tap does nothing, matching the variant without
                // the trailing comma and tempView.
                if (workplaceId=="false" || workplaceId==""){
                    onReauthorizeListener!!.onReauthorize(position, mData!![position])
                }
            }
    }

    /**
     * Snapshots mSelectData as JSON; call it after filling mSelectData and before rebinding rows,
     * since binding reads only this string, not the list.
     */
    fun setListToStringData() {
        listToStringData = Gson().toJson(mSelectData)
    }

    /**
     * Builds the permission key checked against allPerms, e.g. "INSTAGRAM" becomes
     * "oauth:instagram"; Locale.ROOT keeps lowercasing independent of the device locale, and a
     * null type throws NullPointerException.
     */
    fun getPermsType(type:String?):String{
        //创作的权限
        return "oauth:"+type!!.lowercase(Locale.ROOT)
    }

    /**
     * Must be called before rows can be tapped, because the click handlers force-unwrap the stored
     * listener.
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: CheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    fun setOnReauthorizeListener(onReauthorizeListener: ReauthorizeListener) {
        this.onReauthorizeListener = onReauthorizeListener
    }

    /**
     * Receives the row position, the checkbox state after the tap and the account, only after the
     * frozen, expired and DOUYIN gates pass.
     */
    interface CheckedChangeListener {
        fun onCheckedChange(position: Int, isChecked: Boolean, mOauthInfoEntity: OauthInfoEntity)
    }
    /**
     * Called only from the reauthorize strip, for non-frozen rows, when workplaceId is "false" or
     * empty.
     */
    interface ReauthorizeListener {
        fun onReauthorize(position: Int, mOauthInfoEntity: OauthInfoEntity)
    }
}
