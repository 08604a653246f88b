/*
 * Binds each AudioInfoEntry in a list into an adapter_discover_program_second row and forwards
 * row, download and add-to-list taps to listeners set from outside. A row's look comes from shared
 * state. KrorainaApplication.currAudioInfoEntry and IndexActivity.mMusicManager decide the
 * now-playing highlight and animation. getDownloadingId, selectDownloadDataIsExist and
 * selectAudioDataIsExist decide the download and playlist icons. Rows being downloaded register
 * their CompletedView in the map returned by getDownView, keyed by entry id. When type is not "0",
 * the title gets a trailing video icon. Every branch sets both the shown and hidden state, because
 * recycled views keep whatever the previous bind left on them.
 */
package com.solrobex.album.adapter

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.text.SpannableString
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AudioInfoEntry
import com.solrobex.download.getDownView
import com.solrobex.download.getDownloadingId
import com.solrobex.index.IndexActivity
import com.solrobex.utils.selectAudioDataIsExist
import com.solrobex.utils.selectDownloadDataIsExist
import com.solrobex.widget.CompletedView
import com.solrobex.widget.MyImageSpan
import kotlinx.android.synthetic.main.adapter_discover_program_second.view.*

class ExploreAlbumSecondAdapter(mData: ArrayList<AudioInfoEntry>, layoutHelper: LayoutHelper, var type: String) : BaseRecyclerViewVlayoutAdapter<ArrayList<AudioInfoEntry>>(mData, layoutHelper) {
    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_discover_program_second
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {

        // Only the last position, size - 1, gets the bg_explore_album_second background and a
        // visible spacer. With 5 entries that is position 4; positions 0 to 3 get white and no
        // spacer.
        if (position == mData!!.size - 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_explore_album_second)
            holder.itemView.spaceView.visibility=View.VISIBLE
        }else{
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            holder.itemView.spaceView.visibility=View.GONE
        }
        holder.itemView.title.text = mData!![position].title
        if(type=="0"){
            holder.itemView.title.text = mData!![position].title
        }else{
            // Two spaces are appended, and the image span covers only the last character, so the
            // icon takes the place of the second space. For "Ep1", msg is "Ep1  " with length 5,
            // and the span runs from index 4 to 5.
            val drawable=MyImageSpan(holder.itemView.context, R.drawable.icon_discover_video)
            val msg = mData!![position].title + "  "
            val ss = SpannableString(msg)
            ss.setSpan(drawable, ss.length - 1, ss.length, 1)
            holder.itemView.title.text=ss
        }
        // The indicator is the anim view's background drawable; the start and stop calls below are
        // made when it is Animatable.
        val anim = holder.itemView.anim.background
        // There are three cases. With nothing playing, or with a different entry playing, the row
        // stops any running animation, hides the indicator and uses grey text. When this entry is
        // current, the indicator shows, the text turns purple, and the animation runs only while
        // the music manager reports playing.
        if (KrorainaApplication.currAudioInfoEntry != null) {
            if (KrorainaApplication.currAudioInfoEntry!!.id != mData!![position].id) {
                if (anim is Animatable) {
                    if (anim.isRunning) {
                        anim.stop()
                    }
                }
                holder.itemView.anim.visibility = View.GONE
                holder.itemView.title.setTextColor(Color.parseColor("#333333"))
            } else {
                holder.itemView.anim.visibility = View.VISIBLE
                if (anim is Animatable) {
                    // A null mMusicManager makes this comparison false, so the animation stops.
                    if (IndexActivity.mMusicManager?.isPlaying == true) {
                        anim.start()
                    } else {
                        anim.stop()
                    }
                } else {
                    (anim as Animatable).stop()
                }
                holder.itemView.title.setTextColor(Color.parseColor("#7D7AF7"))
            }
        } else {
            if (anim is Animatable) {
                if (anim.isRunning) {
                    anim.stop()
                }
            }
            holder.itemView.anim.visibility = View.GONE
            holder.itemView.title.setTextColor(Color.parseColor("#333333"))
        }
        // Download icon precedence: an id in the in-progress list wins, then an existing local
        // download record, then the default icon.
        val downloadingId= getDownloadingId()

        if(downloadingId.contains(mData!![position].id)){
            holder.itemView.completedView.visibility= View.VISIBLE
            // Registers this row's progress view under the entry id so download progress reported
            // elsewhere can be drawn on it. The id is asserted non-null with !!.
            getDownView().put(mData!![position].id!!,holder.itemView.completedView)
            holder.itemView.download.setImageResource(R.mipmap.icon_player_downloading)

        }else{
            holder.itemView.completedView.visibility= View.GONE
            if(selectDownloadDataIsExist(mData!![position].id)){
                holder.itemView.download.setImageResource(R.mipmap.icon_player_download_complete)
            }else{
                holder.itemView.download.setImageResource(R.mipmap.icon_player_download)
            }
        }

        if(selectAudioDataIsExist(mData!![position].id)){
            holder.itemView.addToList.setImageResource(R.mipmap.icon_player_added)
        }else{
            holder.itemView.addToList.setImageResource(R.mipmap.icon_player_add)
        }

        holder.itemView.addToList.setOnClickListener {
            // This adapter always passes state 0. The whole list and the position go to the
            // receiver, which must have been set through setOnAddToListListener beforehand.
            onAddToListListener!!.onAddToListClick(position,mData!!,0,holder.itemView.addToList)
        }
        holder.itemView.setOnClickListener {
            // The receiver gets the full list and the tapped position. setMyItemOnClickListener
            // must have been called before taps.
            onMyItemOnClickListener!!.onItemOnClickClick(position,mData!!)
        }
        holder.itemView.downloadCL.setOnClickListener {
            // The downloading ids are read again at click time, since downloads may have started
            // or finished after the row was bound.
            val downloadingId= getDownloadingId()
            if(downloadingId.contains(mData!![position].id)){
                onDownloadListener!!.onDownloadClick(position,mData!!,holder.itemView.completedView,holder.itemView.download,true)
            }else{
                // An entry that is already downloaded produces no callback at all. Otherwise the
                // listener is told whether a download is in progress through the last argument.
                if(!selectDownloadDataIsExist(mData!![position].id)){
                    onDownloadListener!!.onDownloadClick(position,mData!!,holder.itemView.completedView,holder.itemView.download,false)
                }

            }

        }
    }

    private var onAddToListListener: AddToListListener? = null

    fun setOnAddToListListener(onAddToListListener: AddToListListener) {
        this.onAddToListListener = onAddToListListener
    }

    interface AddToListListener {
        fun onAddToListClick(
            position: Int,
            mData: ArrayList<AudioInfoEntry>,
            state: Int,
            addIV: AppCompatImageView
        )
    }



    private var onMyItemOnClickListener: MyItemOnClickListener? = null

    fun setMyItemOnClickListener(onMyItemOnClickListener: MyItemOnClickListener) {
        this.onMyItemOnClickListener = onMyItemOnClickListener
    }

    interface MyItemOnClickListener {
        fun onItemOnClickClick(
            position: Int,
            mData: ArrayList<AudioInfoEntry>
        )
    }

    private var onDownloadListener: DownloadListener? = null
    fun setOnDownloadListener(onDownloadListener: DownloadListener) {
        this.onDownloadListener = onDownloadListener
    }
    // The progress view and icon are handed over so the receiver can update them in place for this
    // row.
    interface DownloadListener{
        fun onDownloadClick(
            position : Int,
            mData: ArrayList<AudioInfoEntry>,
            completedView: CompletedView,
            downloadIV : AppCompatImageView,
            isDownloading: Boolean
        )
    }

    private var onCancelDownloadListener: CancelDownloadListener? = null
    fun setOnCancelDownloadListener(onCancelDownloadListener: CancelDownloadListener) {
        this.onCancelDownloadListener = onCancelDownloadListener
    }
    interface CancelDownloadListener{
        fun onCancelDownloadClick(
            position : Int,
            mData: ArrayList<AudioInfoEntry>,
            completedView: CompletedView,
            downloadIV : AppCompatImageView
        )
    }
}
