/*
 * Binds each TemplateItem to a card with its title, a Glide-loaded cover sized by the item's
 * width:height ratio, and two click targets. Tapping doView hands the bound position back to the
 * owner through doClick. Tapping the cover starts VideoPlayerActivity, passing the item's video
 * URL, its position, the whole data list, the quota and the title as Intent extras. Because quota
 * is a var read inside the click listener, the value current at tap time is sent, not the value at
 * bind time.
 */
package com.solrobex.index.fragment.ai.dance.adapter

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.TemplateItem
import com.solrobex.index.fragment.ai.dance.VideoPlayerActivity

import kotlinx.android.synthetic.main.adapter_index_photo_dance.view.*

import java.io.Serializable

class PhotoDanceIndexAdapter(
    val mFragment: AppCompatActivity, val mData:ArrayList<TemplateItem>, var quota: Int, val doClick:(position:Int) -> Unit
) : BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource(): Int {
        return R.layout.adapter_index_photo_dance
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.visibility = View.VISIBLE

        holder.itemView.nameView.text = mData[position].title

        var cover = mData[position].coverUrl
        if(cover.isEmpty()){
            // no cover: use a snapshot of the video as the cover
            cover = mData[position].videoUrl+"?x-oss-process=video/snapshot,t_1000,f_jpg,ar_auto"
        }

        val constraintSet = ConstraintSet()
        // Cloning keeps mainLayout's existing constraints, so applyTo changes only coverView's
        // ratio, e.g. "1080:1920" for a 1080 by 1920 item.
        constraintSet.clone(holder.itemView.mainLayout)
        constraintSet.setDimensionRatio(R.id.coverView, mData[position].width.toString() + ":" + mData[position].height.toString())
        constraintSet.applyTo(holder.itemView.mainLayout)

        Glide.with(mFragment).load(cover)
            .fitCenter()
            .into(holder.itemView.coverView)

        // The listener captures the position of this bind and is replaced on each rebind, so a tap
        // reports the index of the latest bind.
        holder.itemView.doView.setOnClickListener {
            doClick(position)
        }
        holder.itemView.coverView.setOnClickListener {
            // Values are typed Any? so a single loop can route each one to the matching typed
            // putExtra overload.
            val pairs = arrayOf<Pair<String, Any?>>(
                "url" to mData[position].videoUrl,
                "position" to position,
                "data" to mData,
                "quota" to quota,
                "name" to mData[position].title
            )
            val intent = Intent(mFragment, VideoPlayerActivity::class.java)
            for (pair in pairs) {
                // The first matching branch wins: position and quota go through the Int branch and
                // mData, an ArrayList, through the Serializable branch. A null value, or a type
                // matching no branch, adds no extra.
                when (val value = pair.second) {
                    is Int -> intent.putExtra(pair.first, value)
                    is Long -> intent.putExtra(pair.first, value)
                    is CharSequence -> intent.putExtra(pair.first, value)
                    is String -> intent.putExtra(pair.first, value)
                    is Float -> intent.putExtra(pair.first, value)
                    is Double -> intent.putExtra(pair.first, value)
                    is Char -> intent.putExtra(pair.first, value)
                    is Short -> intent.putExtra(pair.first, value)
                    is Boolean -> intent.putExtra(pair.first, value)
                    is Serializable -> intent.putExtra(pair.first, value)
                    is Bundle -> intent.putExtra(pair.first, value)
                    is Parcelable -> intent.putExtra(pair.first, value)
                    is Array<*> -> when {
                        // Arrays are dispatched by element type; an array of any other element
                        // type adds nothing.
                        value.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, value)
                        value.isArrayOf<String>() -> intent.putExtra(pair.first, value)
                        value.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, value)
                    }
                    is IntArray -> intent.putExtra(pair.first, value)
                    is LongArray -> intent.putExtra(pair.first, value)
                    is FloatArray -> intent.putExtra(pair.first, value)
                    is DoubleArray -> intent.putExtra(pair.first, value)
                    is CharArray -> intent.putExtra(pair.first, value)
                    is ShortArray -> intent.putExtra(pair.first, value)
                    is BooleanArray -> intent.putExtra(pair.first, value)
                }
            }
            mFragment.startActivity(intent)
        }
    }

}
