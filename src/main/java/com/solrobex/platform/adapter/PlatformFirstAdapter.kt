/*
 * Binds one OauthInfoEntity into a single item of a vlayout-based list, with the title showing the
 * display name for its oauthType and the image set from the same type. Two flags control how it
 * looks: isSetGray is fixed at construction and picks the title color, and isCompleteCCTVInfo is
 * changed through setIsCompleteCCTVInfo and toggles two extra text views.
 */
package com.solrobex.platform.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.utils.getCurrOauthTypeName
import com.solrobex.utils.setOauthSource

class PlatformFirstAdapter(mData: OauthInfoEntity,layoutHelper: LayoutHelper,var isSetGray:Boolean):BaseRecyclerViewVlayoutAdapter<OauthInfoEntity>(mData,layoutHelper) {
    private var isCompleteCCTVInfo = false
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_platform_first
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // Both views are set on every bind from isCompleteCCTVInfo, so a reused item view never keeps a stale state.
        holder.itemView.findViewById<AppCompatTextView>(R.id.completeCCTVInfoView).visibility= if (isCompleteCCTVInfo) View.VISIBLE else View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.tipInfoTV).visibility= if (isCompleteCCTVInfo) View.VISIBLE else View.GONE
        // Requires both mData and its oauthType to be non-null here, while the image call below
        // falls back to an empty type.
        holder.itemView.findViewById<AppCompatTextView>(R.id.title).text = getCurrOauthTypeName(holder.itemView.context,mData!!.oauthType!!)
        setOauthSource(mData!!.oauthType ?: "", holder.itemView.findViewById<AppCompatImageView>(R.id.image), 0){

        }
        // The gray shade dims the entry, and otherwise the normal dark color is set explicitly, so
        // a reused view never keeps the gray.
        if (isSetGray){
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(Color.parseColor("#999999"))
        }else{
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(Color.parseColor("#333333"))
        }
    }

    override fun doThingsInViewHolder(itemView: View) {

    }

    private fun isCurrTypeGray(type:String):Boolean{

        if (!KrorainaApplication.userInfoEntity.allPerms.contains(type)){

            return true
        }else{
            return false
        }
    }

    /**
     * The flag is read only during binding, so notifyDataSetChanged is what makes the item redraw
     * with the new visibility.
     */
    fun setIsCompleteCCTVInfo(isCompleteCCTVInfo:Boolean){
        this.isCompleteCCTVInfo = isCompleteCCTVInfo
        notifyDataSetChanged()

    }
}
