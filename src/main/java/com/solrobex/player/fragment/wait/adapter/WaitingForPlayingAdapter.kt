/*
 * Binds a list of AudioInfoEntry items into rows of a waiting-to-play list for a vlayout
 * RecyclerView adapter. Each row shows the title, channel, created time, a duration text, a
 * playing indicator and a download state. Each bind reads shared global state: the current entry
 * from KrorainaApplication, the playback flag from IndexActivity.mMusicManager, and the download
 * tracking in downloadingId and downView. Long press, taps on the download area and touches on the
 * drag handle are forwarded to listener interfaces, which callers must set before rows respond to
 * gestures.
 */
package com.solrobex.player.fragment.wait.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AudioInfoEntry
import com.solrobex.download.downView
import com.solrobex.download.downloadingId
import com.solrobex.index.IndexActivity
import com.solrobex.utils.selectDownloadDataIsExist
import com.solrobex.utils.selectRecordPlayedDataIsExist
import com.solrobex.utils.setTimeFormat
import com.solrobex.widget.CompletedView
import com.solrobex.widget.MyImageSpan

class WaitingForPlayingAdapter(mData: List<AudioInfoEntry>, layoutHelper: LayoutHelper) :
    BaseRecyclerViewVlayoutAdapter<List<AudioInfoEntry>>(mData, layoutHelper) {
    /**
     * All listeners start null, and the gesture callbacks dereference them with !!, so each
     * matching setter must run before the user can touch a row.
     */
    private var onDeleteAlbumListener: DeleteAlbumListener? = null
    private var onDragAlbumListener: DragAlbumListener? = null
    private var onDownLoadClickListener: DownLoadClickListener? = null
    private var onCancelDownloadListener: CancelDownloadListener? = null

    fun setOnDownLoadClickListener(onDownLoadClickListener: DownLoadClickListener) {
        this.onDownLoadClickListener = onDownLoadClickListener
    }

    fun setOnDeleteAlbumListener(onDeleteAlbumListener: DeleteAlbumListener) {
        this.onDeleteAlbumListener = onDeleteAlbumListener
    }

    fun setOnDragAlbumListener(onDragAlbumListener: DragAlbumListener) {
        this.onDragAlbumListener = onDragAlbumListener
    }

    fun setOnCancelDownloadListener(onCancelDownloadListener: CancelDownloadListener) {
        this.onCancelDownloadListener = onCancelDownloadListener
    }

    override fun doThingsInViewHolder(itemView: View) {

    }

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    override fun onBindData(holder: CriViewHolder, position: Int) {
        // A channelType of "0" gets the plain title. Any other value appends two spaces and puts
        // the video icon span on the last character. For example, "Song" becomes "Song  " with
        // length 6, so the span covers index 5 to 6 and the first space separates the icon from
        // the text.
        if (mData!![position].channelType == "0") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text = mData!![position].title
            // Both title and title1 receive the same text.
            holder.itemView.findViewById<AppCompatTextView>(R.id.title1).text = mData!![position].title
        } else {
            val imageSpan = MyImageSpan(holder.itemView.context, R.drawable.icon_discover_video)
            val imgText = mData!![position].title + "  "
            val spanText = SpannableString(imgText)
            spanText.setSpan(imageSpan, spanText.length - 1, spanText.length, 1)

            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text = spanText
            holder.itemView.findViewById<AppCompatTextView>(R.id.title1).text = spanText
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.program).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatTextView>(R.id.program).text =
            "「" + mData!![position].channelTitle + "」"
        holder.itemView.findViewById<AppCompatTextView>(R.id.time).text =
            setTimeFormat(mData!![position].createdTime)
        // The duration text is whatever selectRecordPlayedDataIsExist returns for this id and the
        // entry's full duration.
        holder.itemView.findViewById<AppCompatTextView>(R.id.duration).text =
            selectRecordPlayedDataIsExist(mData!![position].id, mData!![position].duration)
        //如果是正在播放的数据就向Application中set该View
        if (KrorainaApplication.currAudioInfoEntry != null && KrorainaApplication.currAudioInfoEntry!!.id == mData!![position].id) {
            // A row hands its duration view to setSurplusView only when it is the current entry
            // and the player is playing. A paused current row registers nothing.
            if (IndexActivity.mMusicManager!!.isPlaying) {//如果正在播放的话
                KrorainaApplication.mInstance.setSurplusView(holder.itemView.findViewById(R.id.duration))
            }
        }
        // These three visibilities are reset on every bind because rows are recycled and may carry
        // state from another item.
        holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).visibility = View.GONE
        holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).visibility = View.VISIBLE
        // The indicator is the background of animIV. When that background is not Animatable, every
        // start and stop below is skipped and only visibility and colour change.
        val drawable = holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).background
        if (KrorainaApplication.currAudioInfoEntry != null) {
            // There are three cases. When another entry is current, the animation is stopped,
            // view1 is shown, animIV is hidden and the title is grey. When this entry is current,
            // the purple style is used instead. When there is no current entry, the animation is
            // stopped, animIV is hidden and the title is grey.
            if (KrorainaApplication.currAudioInfoEntry!!.id != mData!![position].id) {
                if (drawable is Animatable) {
                    if ((drawable as Animatable).isRunning) {
                        (drawable as Animatable).stop()
                    }
                }
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.title)
                    .setTextColor(Color.parseColor("#333333"))
            } else {
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility = View.VISIBLE

                if (drawable is Animatable) {
                    // The animation runs only while the player is playing, so a paused current row
                    // shows a still indicator.
                    if (IndexActivity.mMusicManager!!.isPlaying) {
                        (drawable as Animatable).start()
                    } else {
                        (drawable as Animatable).stop()
                    }
                } else {
                    (drawable as? Animatable)?.stop()
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.title)
                    .setTextColor(Color.parseColor("#7D7AF7"))
            }
        } else {
            if (drawable is Animatable) {
                if ((drawable as Animatable).isRunning) {
                    (drawable as Animatable).stop()
                }
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.title)
                .setTextColor(Color.parseColor("#333333"))
        }

        //判断是否正在下载
        //是否正在下载

        if (downloadingId.contains(mData!![position].id)!!) {
            // While a download for this id is in progress, the progress view is shown and stored
            // in downView under the id. This lets code holding downView reach this row's
            // CompletedView.
            holder.itemView.findViewById<CompletedView>(R.id.completedView1).visibility = View.VISIBLE
            downView.put(mData!![position].id!!, holder.itemView.findViewById(R.id.completedView1))
            holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV).setImageResource(R.mipmap.icon_player_downloading)
        } else {
            holder.itemView.findViewById<CompletedView>(R.id.completedView1).visibility = View.GONE
            // When this id is not downloading, the complete icon appears if
            // selectDownloadDataIsExist reports a stored download. Otherwise the plain download
            // icon appears.
            if (selectDownloadDataIsExist(mData!![position].id)!!) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV).setImageResource(R.mipmap.icon_player_download_complete)
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV).setImageResource(R.mipmap.icon_player_download)
            }
        }

        // The position is captured at bind time and passed with the whole list. Returning true
        // consumes the long press.
        holder.itemView.setOnLongClickListener {
            onDeleteAlbumListener!!.onDeleteAlbumClick(position, mData!!)
            true
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.downloadCL).setOnClickListener {
            // An in-progress download calls back with isDownloading true, and an entry not yet
            // downloaded calls back with false. An already downloaded entry ignores the tap.
            if (downloadingId.contains(mData!![position].id)!!) {
                onDownLoadClickListener!!.onDownLoadClickListener(position, mData!!, holder.itemView.findViewById(R.id.downloadIV), holder.itemView.findViewById(R.id.completedView1), true)
            } else {
                if (!selectDownloadDataIsExist(mData!![position].id)!!){
                    onDownLoadClickListener!!.onDownLoadClickListener(position, mData!!, holder.itemView.findViewById(R.id.downloadIV), holder.itemView.findViewById(R.id.completedView1), false)
                }
            }
        }

        // Only ACTION_DOWN notifies the listener, passing the holder so the receiver can act on
        // this row. Returning false leaves the touch event unconsumed for other handlers.
        holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onDragAlbumListener!!.onDragAlbumClick(position, mData!!, holder)
            }
            false
        }
    }

    /**
     * Every position uses the same row layout.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_discover_collection
    }

    interface DeleteAlbumListener {
        fun onDeleteAlbumClick(position: Int, mData: List<AudioInfoEntry>)
    }

    interface DragAlbumListener {
        /**
         * The holder is included so the receiver can work with the touched row itself, not just
         * its data.
         */
        fun onDragAlbumClick(position: Int, mData: List<AudioInfoEntry>, holder: CriViewHolder)
    }

    interface DownLoadClickListener {
        /**
         * isDownloading reports the row's state at tap time: true while the row was mid-download,
         * false when it had no stored download. The icon and progress views are passed so the
         * receiver can update them directly.
         */
        fun onDownLoadClickListener(position: Int, mData: List<AudioInfoEntry>, downloadIV: AppCompatImageView, completedView: CompletedView, isDownloading: Boolean)
    }

    interface CancelDownloadListener {
        /**
         * Receives the row's progress view and download icon along with the position and list.
         */
        fun onCancelDownloadClick(position: Int, mData: List<AudioInfoEntry>, completedView: CompletedView, downloadIV: AppCompatImageView)
    }

}
