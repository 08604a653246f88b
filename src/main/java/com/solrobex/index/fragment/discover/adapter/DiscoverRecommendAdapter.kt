/*
 * Binds a list of AudioInfoEntry items into rows of a vlayout-based RecyclerView section, and
 * every position uses the same row layout. For each row, onBindData reads the local play-record,
 * download and added-audio lookups, the application's current audio entry and the music manager's
 * playing state. From these it sets the texts, icons, title color and the playing animation. An
 * integer type, fixed in the constructor, chooses which row controls are shown and whether a plain
 * row click is wired. User actions go out through listener objects set by the setter methods. The
 * add, download, drag and item listeners are dereferenced with !!, so each must be set before the
 * user can trigger its event.
 */
package com.solrobex.index.fragment.discover.adapter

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
import com.solrobex.download.getDownView
import com.solrobex.download.getDownloadingId
import com.solrobex.index.IndexActivity
import com.solrobex.utils.selectAudioDataIsExist
import com.solrobex.utils.selectDownloadDataIsExist
import com.solrobex.utils.selectRecordPlayedDataIsExist
import com.solrobex.utils.setTimeFormat
import com.solrobex.widget.CompletedView
import com.solrobex.widget.MyImageSpan

class DiscoverRecommendAdapter : BaseRecyclerViewVlayoutAdapter<List<AudioInfoEntry>> {

    /**
     * Fixed layout variant: 6 hides the channel label, and 1, 2, 3, 4, 5 and 6 pick sets of
     * visible controls in onBindData. Types 1, 2 and 3 get no row click listener.
     */
    val type: Int

    constructor(mData: List<AudioInfoEntry>, layoutHelper: LayoutHelper, type: Int) : super(
        mData,
        layoutHelper
    ) {
        this.type = type
    }

    override fun doThingsInViewHolder(itemView: View) {

    }
    /**
     * The same layout id is returned for every position, so all rows share one view type and
     * holders can be recycled between any rows.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_discover_collection
    }

    /**
     * An empty string means no override. When it is not empty, onBindData writes it into each
     * bound entry, which changes the shared list items themselves.
     */
    var channelType = ""
    @JvmName("setChannelTypeValue") fun setChannelType(value: String) { channelType = value }

    /**
     * Every view state is set on each bind, in both branches, because recycled holders keep
     * whatever the previous row left. Click handlers capture this bind's position and the current
     * mData.
     */
    override fun onBindData(holder: CriViewHolder, position: Int) {
        if (channelType.isNotEmpty()) {
            mData!![position].channelType = channelType
        }

        // The channel title is wrapped in corner brackets. Type 6 hides this label completely.
        if (type == 6) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.program).visibility = View.GONE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.program).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.program).text =
                "「${mData!![position].channelTitle}」"
        }

        // The duration text comes from selectRecordPlayedDataIsExist, which is given the id and
        // the full duration, so a locally recorded play position can affect what is shown.
        holder.itemView.findViewById<AppCompatTextView>(R.id.time).text =
            setTimeFormat(mData!![position].createdTime)
        //判断本地是否有过播放数据或下载数据
        holder.itemView.findViewById<AppCompatTextView>(R.id.duration).text =
            selectRecordPlayedDataIsExist(mData!![position].id, mData!![position].duration)
        //获取本地存的音频详情,用来比对界面刷新-显示当前时间
        val currId = KrorainaApplication.currAudioInfoEntry?.id ?: ""
        // This only applies when this row is the current audio and the player is running. The
        // row's duration view is then handed to the application, which keeps it for live updates.
        // Because the application holds this view, a recycled holder can still be registered until
        // another bind replaces it.
        if (currId == mData!![position].id && IndexActivity.mMusicManager!!.isPlaying()) {
            KrorainaApplication.mInstance.setSurplusView(holder.itemView.findViewById<AppCompatTextView>(R.id.duration))
        }

        // A channelType of exactly "0" shows the plain title. Any other value, including one set
        // by the override above, appends the video icon.
        if (mData!![position].channelType.equals("0")) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text =
                mData!![position].title
            holder.itemView.findViewById<AppCompatTextView>(R.id.title1).text =
                mData!![position].title
        } else {
            val imageSpan = MyImageSpan(holder.itemView.context, R.drawable.icon_discover_video)
            // Two spaces are appended and the icon span covers only the last character. For
            // example, the title "Ab" becomes "Ab  " with length 4, and the span covers 3 to 4, so
            // the second space is drawn as the icon while the first keeps a gap.
            val spanText: SpannableString = SpannableString("${mData!![position].title}  ")
            spanText.setSpan(
                imageSpan,
                spanText.length - 1,
                spanText.length,
                1
            )
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text = spanText
            holder.itemView.findViewById<AppCompatTextView>(R.id.title1).text = spanText
        }

        // Types 1, 2, 5 and 6 show add and download but hide the drag handle. Type 4 shows
        // download and drag and hides add. Type 3 shows only add. Any other type leaves these five
        // views as they were inflated or recycled.
        if (type == 1 || type == 2 || type == 5 || type == 6) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).visibility = View.VISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.downloadCL).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view2).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view3).visibility = View.VISIBLE
        } else if (type == 4) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).visibility = View.GONE
            holder.itemView.findViewById<ConstraintLayout>(R.id.downloadCL).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view2).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view3).visibility = View.VISIBLE
        } else if (type == 3) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).visibility = View.VISIBLE
            holder.itemView.findViewById<ConstraintLayout>(R.id.downloadCL).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view2).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view3).visibility = View.VISIBLE
        }

        // The background of animIV is read once and reused below. It is only started or stopped if
        // it implements Animatable.
        val animIVBackground = holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).background
        //获取本地存的音频详情,用来比对界面刷新
        val currAudioInfoEntry = KrorainaApplication.currAudioInfoEntry
        // With no current audio, every row is reset to the idle look. When there is one, only the
        // row whose id matches gets the animation and the highlight title color, and all other
        // rows stop any running animation.
        if (currAudioInfoEntry != null) {
            if (currAudioInfoEntry.id != mData!![position].id) {
                if (animIVBackground is Animatable) {
                    val animatable: Animatable = animIVBackground
                    if (animatable.isRunning) {
                        animatable.stop()
                    }
                }
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.title)
                    .setTextColor(Color.parseColor("#333333"))
            } else {
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility = View.VISIBLE
                if (animIVBackground is Animatable) {
                    // On the matching row the animation follows the live player state: it starts
                    // while playing and stops while paused. This keeps it in sync when the row is
                    // rebound after a playback change.
                    if (IndexActivity.mMusicManager!!.isPlaying()) {
                        animIVBackground.start()
                    } else {
                        animIVBackground.stop()
                    }
                } else {
                    (animIVBackground as? Animatable)?.stop()
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.title)
                    .setTextColor(Color.parseColor("#7D7AF7"))
            }
        } else {
            if (animIVBackground is Animatable) {
                val animatable: Animatable = animIVBackground
                if (animatable.isRunning) {
                    animatable.stop()
                }
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.title)
                .setTextColor(Color.parseColor("#333333"))
        }

        // A row whose id is in the in-progress set shows the progress ring. The ring is also
        // registered in the getDownView map under the entry id, so progress updates reach the
        // currently bound view. The id!! there throws if the entry has no id.
        if (getDownloadingId().contains(mData!![position].id)) {
            holder.itemView.findViewById<CompletedView>(R.id.completedView1).visibility = View.VISIBLE
            getDownView()[mData!![position].id!!] =
                holder.itemView.findViewById<CompletedView>(R.id.completedView1)
            holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV)
                .setImageResource(R.mipmap.icon_player_downloading)
        } else {
            // For rows that are not downloading, the icon shows either the completed or the
            // downloadable state, based on the local download lookup.
            holder.itemView.findViewById<CompletedView>(R.id.completedView1).visibility = View.GONE
            if (selectDownloadDataIsExist(mData!![position].id)) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV)
                    .setImageResource(R.mipmap.icon_player_download_complete)
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV)
                    .setImageResource(R.mipmap.icon_player_download)
            }
        }

        // The add icon reflects whether the entry already exists in the local audio store.
        if (selectAudioDataIsExist(mData!![position].id)) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.addIV)
                .setImageResource(R.mipmap.icon_player_added)
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.addIV)
                .setImageResource(R.mipmap.icon_player_add)
        }

        // A long press always returns true, so it is consumed and no click follows it.
        holder.itemView.setOnLongClickListener {
            onDeleteAlbumListener?.onDeleteAlbumClick(position, mData!!)
            return@setOnLongClickListener true
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).setOnClickListener {
            val addView = holder.itemView.findViewById<AppCompatImageView>(R.id.addIV)
            onAddClickListener!!.onAddClickListener(position, mData!!, addView)
        }
        // The last argument passed to the listener is true when the item is currently downloading
        // and false for a new download. An item that is already fully downloaded triggers nothing.
        holder.itemView.findViewById<ConstraintLayout>(R.id.downloadCL).setOnClickListener {
            if (getDownloadingId().contains(mData!![position].id)) {
                val downloadView =
                    holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV)
                val completedView =
                    holder.itemView.findViewById<CompletedView>(R.id.completedView1)
                onDownLoadClickListener!!.onDownLoadClickListener(
                    position,
                    mData!!,
                    downloadView,
                    completedView,
                    true
                )
            } else {
                if (!selectDownloadDataIsExist(mData!![position].id)) {
                    val downloadView =
                        holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV)
                    val completedView =
                        holder.itemView.findViewById<CompletedView>(R.id.completedView1)
                    onDownLoadClickListener!!.onDownLoadClickListener(
                        position,
                        mData!!,
                        downloadView,
                        completedView,
                        false
                    )
                }
            }
        }
        // The drag listener fires only on ACTION_DOWN and is passed the holder. Returning false
        // leaves the touch unconsumed, so other handlers still receive the event.
        holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onDragAlbumListener!!.onDragAlbumClick(position, mData!!, holder)
            }
            false
        }
        // Types 1, 2 and 3 never attach a row click here, so those variants must rely on other
        // controls.
        if (type != 1 && type != 2 && type != 3) {
            //点击监听
            holder.itemView.setOnClickListener {
                onMyItemClickListener!!.onMyItemClickListener(position, mData!!)
            }
        }
    }

    /**
     * This listener receives the tapped add icon, so the receiver can change its image after it
     * acts.
     */
    interface AddClickListener {
        fun onAddClickListener(position: Int, mData: List<AudioInfoEntry>, add: AppCompatImageView)
    }

    fun setOnAddClickListener(onAddClickListener: AddClickListener) {
        this.onAddClickListener = onAddClickListener
    }

    private var onAddClickListener: AddClickListener? = null

    /**
     * This listener receives both the icon and the progress ring, together with the downloading
     * flag computed at click time.
     */
    interface DownLoadClickListener {
        fun onDownLoadClickListener(
            position: Int,
            mData: List<AudioInfoEntry>,
            downloadIV: AppCompatImageView,
            completedView: CompletedView,
            isDownloading: Boolean
        )
    }

    fun setOnDownLoadClickListener(onDownLoadClickListener: DownLoadClickListener) {
        this.onDownLoadClickListener = onDownLoadClickListener
    }

    private var onDownLoadClickListener: DownLoadClickListener? = null

    /**
     * This is triggered by a long press anywhere on the row, with the bound position and the whole
     * list.
     */
    interface DeleteAlbumListener {
        fun onDeleteAlbumClick(position: Int, mData: List<AudioInfoEntry>)
    }

    fun setOnDeleteAlbumListener(onDeleteAlbumListener: DeleteAlbumListener) {
        this.onDeleteAlbumListener = onDeleteAlbumListener
    }

    private var onDeleteAlbumListener: DeleteAlbumListener? = null

    /**
     * This is triggered when the drag handle is touched down. It gets the holder so the receiver
     * can start a drag on that row.
     */
    interface DragAlbumListener {
        fun onDragAlbumClick(position: Int, mData: List<AudioInfoEntry>, holder: CriViewHolder)
    }

    fun setOnDragAlbumListener(onDragAlbumListener: DragAlbumListener) {
        this.onDragAlbumListener = onDragAlbumListener
    }

    private var onDragAlbumListener: DragAlbumListener? = null

    interface CancelDownloadListener {
        fun onCancelDownloadClick(
            position: Int, mData: List<AudioInfoEntry>,
            completedView: CompletedView,
            downloadIV: AppCompatImageView
        )
    }

    fun setOnCancelDownloadListener(onCancelDownloadListener: CancelDownloadListener) {
        this.onCancelDownloadListener = onCancelDownloadListener
    }

    private var onCancelDownloadListener: CancelDownloadListener? = null

    /**
     * This is the plain row tap, wired only for types other than 1, 2 and 3.
     */
    interface MyItemClickListener {
        fun onMyItemClickListener(position: Int, mData: List<AudioInfoEntry>)
    }

    fun setOnMyItemClickListener(onMyItemClickListener: MyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener
    }

    private var onMyItemClickListener: MyItemClickListener? = null
}
