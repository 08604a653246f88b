/*
 * Binds each AudioInfoEntry into one shared row layout showing title, channel, time and remaining
 * duration, and reflects the playing and download state. It reads global state from
 * KrorainaApplication.currAudioInfoEntry, IndexActivity.mMusicManager, and the downloadingId set
 * with its downView map. Taps are passed on to listeners set through the setters. Every view is
 * reset on each bind, so recycled holders never keep another row's highlight or icons. The setters
 * must run before a user can tap, because reading an unset lateinit listener throws.
 */
package com.solrobex.player.fragment.other.adapter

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
import com.solrobex.utils.selectAudioDataIsExist
import com.solrobex.utils.selectDownloadDataIsExist
import com.solrobex.utils.selectRecordPlayedDataIsExist
import com.solrobex.utils.setTimeFormat
import com.solrobex.widget.CompletedView
import com.solrobex.widget.MyImageSpan

class MyCollectionAdapter(
    mData: MutableList<AudioInfoEntry>,
    layoutHelper: LayoutHelper
) : BaseRecyclerViewVlayoutAdapter<MutableList<AudioInfoEntry>>(mData, layoutHelper) {

    /**
     * Every position returns the same layout id, so all rows share one view type and any recycled
     * holder can show any item.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_discover_collection
    }

    var currPosition = -1

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // 标题栏
        if (mData!![position].channelType == "0") { // 音频
            // A channelType of "0" gets plain text in both title views; any other value takes the
            // video branch, which adds an icon.
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text =
                mData!![position].title
            holder.itemView.findViewById<AppCompatTextView>(R.id.title1).text =
                mData!![position].title
        } else { // 视频
            // 设置标题
            // Instantiate an ImageSpan object.
            val imageSpan = MyImageSpan(
                holder.itemView.context, R.drawable.icon_discover_video
            )

            // Two spaces are appended so the icon span can replace only the last one and keep a
            // one-space gap. For example, "Abc" becomes "Abc  " with length 5, and the span covers
            // index 4 to 5.
            val content = mData!![position].title + "  "
            val spanString: SpannableString = SpannableString(content)

            // Assign the ImageSpan object to the last character of the title.
            spanString.setSpan(imageSpan, spanString.length - 1, spanString.length, 1)

            // The same spannable is set on both title views, so both show the icon.
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text = spanString
            holder.itemView.findViewById<AppCompatTextView>(R.id.title1).text = spanString
        }

        // The channel title is wrapped in corner brackets.
        holder.itemView.findViewById<AppCompatTextView>(R.id.program).text =
            "「${mData!![position].channelTitle}」"
        holder.itemView.findViewById<AppCompatTextView>(R.id.time).text =
            setTimeFormat(mData!![position].createdTime)

        holder.itemView.findViewById<AppCompatTextView>(R.id.duration).text =
            selectRecordPlayedDataIsExist(mData!![position].itemId, mData!![position].duration)

        // 剩余播放时间变化
        if (KrorainaApplication.currAudioInfoEntry != null
            && KrorainaApplication.currAudioInfoEntry!!.id == mData!![position].itemId
            && IndexActivity.mMusicManager!!.isPlaying
        ) {
            // This runs only when this row matches the current entry and playback is running. It
            // gives this row's duration view to the application instance. If mMusicManager is null
            // while an entry matches, the !! throws.
            KrorainaApplication.mInstance.setSurplusView(
                holder.itemView.findViewById<AppCompatTextView>(R.id.duration)
            )
        }

        // 添加
        holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).visibility =
            View.VISIBLE

        // 下载
        holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV).visibility =
            View.VISIBLE

        // 拖动
        holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).visibility =
            View.GONE

        // 播放图标
        val animationDrawable = holder.itemView.findViewById<AppCompatImageView>(R.id.animIV)
            .background
        // There are three cases: no current entry, a different entry, or this entry. The first two
        // get the idle look: view1 is shown, animIV is hidden, any running animation is stopped
        // and the title is dark grey. Only a matching id, compared against itemId, gets the
        // highlighted look.
        if (KrorainaApplication.currAudioInfoEntry != null) {
            if (KrorainaApplication.currAudioInfoEntry!!.id != mData!![position].itemId) {
                if (animationDrawable is Animatable) {
                    if (animationDrawable.isRunning) {
                        animationDrawable.stop()
                    }
                }

                holder.itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                    Color.parseColor("#333333")
                )
            } else {
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility =
                    View.VISIBLE

                // 开始动画
                if (animationDrawable is Animatable) {
                    // The animation runs only while playing. A paused current entry keeps the icon
                    // visible but static.
                    if (IndexActivity.mMusicManager!!.isPlaying) {
                        animationDrawable.start()
                    } else {
                        (animationDrawable as Animatable).stop()
                    }
                } else {
                    (animationDrawable as? Animatable)?.stop()
                }
                // The highlight colour marks the current entry whether it is playing or paused.
                holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                    Color.parseColor("#7D7AF7")
                )

            }
        } else {
            if (animationDrawable is Animatable) {
                if (animationDrawable.isRunning) {
                    animationDrawable.stop()
                }
            }

            holder.itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.animIV).visibility =
                View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).setTextColor(
                Color.parseColor("#333333")
            )
        }

        // 下载图标
        if (downloadingId.contains(mData!![position].itemId)) {
            // The progress view is shown only for ids in downloadingId. Putting it in downView
            // under this itemId makes progress updates reach the view that is bound now. A null
            // itemId makes the !! throw.
            holder.itemView.findViewById<CompletedView>(R.id.completedView1).visibility =
                View.VISIBLE
            // 动态更新 下载中的背景图的进度
            downView[mData!![position].itemId!!] =
                holder.itemView.findViewById(R.id.completedView1)
            holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV).setImageResource(
                R.mipmap.icon_player_downloading
            )
        } else {
            holder.itemView.findViewById<CompletedView>(R.id.completedView1).visibility =
                View.GONE
            // When the item is not downloading, the icon shows whether a downloaded copy exists.
            if (selectDownloadDataIsExist(mData!![position].itemId)) { // 已下载
                holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV)
                    .setImageResource(R.mipmap.icon_player_download_complete)
            } else {// 未下载
                holder.itemView.findViewById<AppCompatImageView>(R.id.downloadIV)
                    .setImageResource(R.mipmap.icon_player_download)
            }
        }

        // The add icon shows whether the item is already in the audio store that
        // selectAudioDataIsExist checks.
        if (selectAudioDataIsExist(mData!![position].itemId)) { // 已添加
            holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).setImageResource(
                R.mipmap.icon_player_added
            )
        } else {// 未添加
            holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).setImageResource(
                R.mipmap.icon_player_add
            )
        }

        // Returning true consumes the long press, so no normal click follows. Every listener gets
        // the position captured at bind time, not the holder's current index.
        holder.itemView.setOnLongClickListener {
            onDeleteAlbumListener.onDeleteAlbumClick(position, mData!!)
            true
        }

        // 点击添加
        holder.itemView.findViewById<AppCompatImageView>(R.id.addIV).setOnClickListener {
            onAddClickListener.onAddClickListener(
                position,
                mData!!,
                holder.itemView.findViewById(R.id.addIV)
            )
        }

        // 点击下载
        holder.itemView.findViewById<ConstraintLayout>(R.id.downloadCL).setOnClickListener {

            // The download area reports true while the item is downloading and false when it is
            // not yet downloaded. A tap on an item that is already downloaded is ignored.
            if (downloadingId.contains(mData!![position].itemId)) {
                // 下载中
                onDownLoadClickListener.onDownLoadClickListener(
                    position,
                    mData!!,
                    holder.itemView.findViewById(R.id.downloadIV),
                    holder.itemView.findViewById(R.id.completedView1),
                    true
                )
            } else if (!selectDownloadDataIsExist(mData!![position].itemId)) {
                // 下载
                onDownLoadClickListener.onDownLoadClickListener(
                    position,
                    mData!!,
                    holder.itemView.findViewById(R.id.downloadIV),
                    holder.itemView.findViewById(R.id.completedView1),
                    false
                )
            }
        }

        // 拖动
        holder.itemView.findViewById<AppCompatImageView>(R.id.dragIV).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onDragAlbumListener.onDragAlbumClick(position, mData!!, holder)
                }
            }
            // Returning false leaves the touch unconsumed, so the ACTION_DOWN report does not
            // block other handling of the same gesture.
            false
        }
    }

    /**
     * These five listeners are lateinit. A tap that reaches one before its setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onAddClickListener: AddClickListener
    private lateinit var onDownLoadClickListener: DownLoadClickListener
    private lateinit var onDeleteAlbumListener: DeleteAlbumListener
    private lateinit var onDragAlbumListener: DragAlbumListener
    private lateinit var onCancelDownloadListener: CancelDownloadListener

    fun setOnAddClickListener(onAddClickListener: AddClickListener) {
        this.onAddClickListener = onAddClickListener
    }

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

    /**
     * The tapped position, the whole list and the add icon are passed so the receiver can update
     * the icon itself.
     */
    interface AddClickListener {
        fun onAddClickListener(
            position: Int, mData: MutableList<AudioInfoEntry>,
            add: AppCompatImageView,
        )
    }

    /**
     * isDownloading is true when the tap came while the item was in downloadingId. It is false
     * when no download exists yet.
     */
    interface DownLoadClickListener {
        fun onDownLoadClickListener(
            position: Int, mData: MutableList<AudioInfoEntry>,
            downloadIV: AppCompatImageView,
            completedView: CompletedView,
            isDownloading: Boolean,
        )
    }

    interface DeleteAlbumListener {
        fun onDeleteAlbumClick(position: Int, mData: MutableList<AudioInfoEntry>)
    }

    /**
     * The holder is passed with the list and position so the receiver can work with this row's
     * views.
     */
    interface DragAlbumListener {
        fun onDragAlbumClick(
            position: Int, mData: MutableList<AudioInfoEntry>, holder: CriViewHolder,
        )
    }

    interface CancelDownloadListener {
        fun onCancelDownloadClick(
            position: Int,
            mData: MutableList<AudioInfoEntry>,
            completedView: CompletedView,
            downloadIV: AppCompatImageView,
        )
    }

    /**
     * Nothing is prepared at holder creation; every view lookup happens in onBindData.
     */
    override fun doThingsInViewHolder(itemView: View) {

    }
}
