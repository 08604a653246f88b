/*
 * Feeds a FlowLayout with tiles for platform accounts, plus two special tiles chosen by id. The
 * "moreCount" tile shows only text, and the "localAddPlatform" tile shows only an add icon. Each
 * bind first makes all three child views visible, and the branch for the tile hides what it does
 * not use. Tile taps go to the one ItemClickListener set through setOnItemClickListener. After
 * layout, a posted step caps each tile's width at half the usable screen width.
 */
package com.solrobex.release.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.getDeviceWidth
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.FlowLayout

class PlatformAdapter(
    private val mData: List<OauthInfoEntity>,
    private val context: Context
) : FlowLayout.Adapter<PlatformAdapter.PlatformHolder>() {

    /**
     * Null until setOnItemClickListener is called; taps before that do nothing because the calls
     * are null-safe.
     */
    private var onMoreListener: ItemClickListener? = null

    fun setOnItemClickListener(mListener: ItemClickListener) {
        onMoreListener = mListener
    }


    /**
     * Passes parent only so the root's layout params are resolved; attachToRoot is false, so the
     * view is not added here.
     */
    override fun onCreateViewHolder(parent: ViewGroup): PlatformHolder {
        //这里创建一个自己的Holder
        return PlatformHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.adapter_activity_release_platform, parent, false)
        )
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: PlatformHolder, position: Int) {
        // Posted so it runs after the tile has been measured and has a real width. The limit is
        // (device width − 30dp) / 2. On a 1080px screen at 3x density, (1080 − 90) / 2 = 495px, so
        // a tile measured wider is set to 495px and any other tile goes back to wrap content. Both
        // branches replace the layout params with plain ViewGroup.LayoutParams.
        holder.itemView.post {
            if (holder.itemView.width > (getDeviceWidth(context) - dp2px(context, 30f)) / 2) {
                holder.itemView.layoutParams =
                    ViewGroup.LayoutParams(
                        (getDeviceWidth(context) - dp2px(context, 30f)) / 2,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            } else {
                holder.itemView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
        }
        //这里写入数据,实现自己的业务
        holder.itemView.findViewById<AppCompatTextView>(R.id.nickView).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatImageView>(R.id.typeView).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).visibility = View.VISIBLE

        // The id picks the tile kind; any id other than the two markers is treated as a real
        // account.
        when (mData[position].id) {
            "moreCount" -> {
                // Text-only tile: the image and platform icon are hidden, and nick carries the
                // label with its max width raised to the full device width.
                holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.typeView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nickView)
                    .setMaxWidth(getDeviceWidth(context))
                holder.itemView.findViewById<AppCompatTextView>(R.id.nickView).text =
                    mData[position].nick

                holder.itemView.setOnClickListener {
                    onMoreListener?.onMore()
                }
            }
            "localAddPlatform" -> {
                // Image-only tile showing the add icon; its tap goes to onPlatform, the same
                // callback as the account tiles.
                holder.itemView.findViewById<AppCompatTextView>(R.id.nickView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.typeView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.imgView)
                    .setImageResource(R.mipmap.icon_send_add_platform)

                holder.itemView.setOnClickListener {
                    onMoreListener?.onPlatform()
                }
            }
            else -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nickView).text =
                    mData[position].nick

                // A null oauthType is passed as an empty string. The lambda gets a type string:
                // DOUYIN and TIKTOK get wide 28-high icons, and any other value keeps the current
                // image with a square ratio.
                setOauthSource(mData[position].oauthType ?: "",holder.itemView.findViewById<AppCompatImageView>(R.id.typeView),1){
                    if (it == "DOUYIN"){
                        holder.itemView.findViewById<AppCompatImageView>(R.id.typeView)
                            .setImageResource(R.mipmap.icon_platform_douyin_28)
                        ((holder.itemView.findViewById<AppCompatImageView>(R.id.typeView)
                            .layoutParams) as? ConstraintLayout.LayoutParams)?.apply {
                            // In ConstraintLayout, "w,68:28" makes the width follow the height at
                            // 68:28, so a 28dp-high icon is 68dp wide. The block is skipped if the
                            // params are not ConstraintLayout params.
                            dimensionRatio = "w,68:28"
                        }
                    }else if (it == "TIKTOK"){
                        holder.itemView.findViewById<AppCompatImageView>(R.id.typeView)
                            .setImageResource(R.mipmap.icon_platform_tiktok_28)
                        ((holder.itemView.findViewById<AppCompatImageView>(R.id.typeView)
                            .layoutParams) as? ConstraintLayout.LayoutParams)?.apply {
                            // Same rule at 88:28, so a 28dp-high icon is 88dp wide.
                            dimensionRatio = "w,88:28"
                        }
                    }else{
                        ((holder.itemView.findViewById<AppCompatImageView>(R.id.typeView)
                            .layoutParams) as? ConstraintLayout.LayoutParams)?.apply {
                            // Resetting to square means a wide ratio set in an earlier bind of
                            // this view does not remain.
                            dimensionRatio = "w,1:1"
                        }
                    }
                }

                // The avatar is circle-cropped, with the default face shown while loading and on
                // error.
                Glide.with(context).load(mData[position].avatar)
                    .circleCrop()
                    .error(R.mipmap.icon_default_face)
                    .placeholder(R.mipmap.icon_default_face)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))

                holder.itemView.setOnClickListener {
                    onMoreListener?.onPlatform()
                }
            }
        }
    }


    /**
     * Callbacks for tile taps: onMore comes only from the "moreCount" tile, and onPlatform comes
     * from the add tile and every account tile.
     */
    interface ItemClickListener {
        fun onPlatform()
        fun onMore()
    }

    /**
     * A plain holder; binding looks up child views by id each time.
     */
    inner class PlatformHolder(v: View) : FlowLayout.ViewHolder(v)
}
