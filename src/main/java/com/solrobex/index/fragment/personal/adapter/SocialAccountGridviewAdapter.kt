/*
 * Fills a grid with one cell per social account, showing the nickname and a circular avatar loaded
 * through Glide. Frozen or unauthorized accounts get grey text and a grayscale avatar, and the
 * others get dark text and a plain circle crop. Both paths rewrite avatar URLs that start with one
 * particular host prefix from http to https. Both also show the default face image while loading
 * and on error.
 */
package com.solrobex.index.fragment.personal.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

/**
 * Function describe:个人信息中的社交账号GridView适配器
 */
class SocialAccountGridviewAdapter(
    val mData: ArrayList<OauthInfoEntity>,
    val mContext: Context
) : BaseAdapter(){
    override fun getCount() = mData.size

    override fun getItem(position: Int): Any = mData[position]

    /**
     * Uses the position as the id, so an id stays tied to an entry only while the list order is
     * unchanged.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_social_account_gridview, parent, false)
        view.findViewById<AppCompatTextView>(R.id.nameTV).text = mData[position].nick
        if (mData[position].frozen || mData[position].unAuthorized) {
            view.findViewById<AppCompatTextView>(R.id.nameTV).setTextColor(Color.parseColor("#DDDDDD"))
            Glide.with(mContext)
                .load(if (mData[position].avatar.toString().startsWith("http://wx.qlogo.cn/")) {
                    mData[position].avatar.toString().replaceFirst("http", "https")
                } else {
                    mData[position].avatar
                })
                .apply(RequestOptions.bitmapTransform(MultiTransformation(
                    GrayscaleTransformation(),
                    CropCircleWithBorderTransformation(0, 0)
                ))
                    .error(R.mipmap.icon_default_face)
                    .placeholder(R.mipmap.icon_default_face))
                .into(view.findViewById<AppCompatImageView>(R.id.faceIV))
        } else {
            view.findViewById<AppCompatTextView>(R.id.nameTV).setTextColor(Color.parseColor("#333333"))
            Glide.with(mContext)
                .load(if (mData[position].avatar.toString().startsWith("http://wx.qlogo.cn/")) {
                    mData[position].avatar.toString().replaceFirst("http", "https")
                } else {
                    mData[position].avatar
                })
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(view.findViewById<AppCompatImageView>(R.id.faceIV))
        }
        return view
    }
}
