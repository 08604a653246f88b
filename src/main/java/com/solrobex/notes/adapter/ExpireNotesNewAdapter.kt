/*
 * Renders a flat list of CalendarListDataEntity as a mixed RecyclerView, where each entry's type
 * field picks the row: type 0 is a date header showing eventTime, and type 1 is a note row with a
 * title, a send icon and a team icon. Any other type falls back to the date header layout. A note
 * row's connecting line depends on whether the next entry is a header or the list ends there. Taps
 * on the send icon go to the listener set through setOnSendTypeClickListener, and nothing happens
 * if none is set.
 */
package com.solrobex.notes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.solrobex.R
import com.solrobex.api.CalendarListDataEntity
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import java.util.ArrayList

class ExpireNotesNewAdapter(
    val data: ArrayList<CalendarListDataEntity>,
    val mActivity: RxAppCompatActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values must match what getItemViewType returns, which is the raw type of each entry.
     */
    companion object {
        const val TIME_TYPE = 0
        const val COMENT_TYPE = 1
    }

    /**
     * Stays null until setOnSendTypeClickListener is called, and the click handler's safe call
     * then does nothing.
     */
    private var onSendTypeClickListener: ExpireNotesNewAdapter.SendTypeClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TIME_TYPE -> {
                ExpireNotesTimeHolder(inflater.inflate(R.layout.adapter_more_notes_time, parent, false))
            }
            COMENT_TYPE -> {
                ExpireNotesHolder(inflater.inflate(R.layout.adapter_more_notes, parent, false))
            }
            else -> {
                ExpireNotesTimeHolder(inflater.inflate(R.layout.adapter_more_notes_time, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExpireNotesTimeHolder) {
            holder.mDateView.text = data[position].eventTime
        } else if (holder is ExpireNotesHolder) {
            holder.mSendTypeView.visibility = View.VISIBLE

            // The size check guards data[position + 1]. With types [0,1,1,0,1], position 1 shows
            // lineView, position 2 (next is a header) shows lineView11, and position 4 (last)
            // shows lineView11 through the next branch.
            if (position < data.size - 1 && data[position + 1].type == 0) {
                holder.itemView.findViewById<View>(R.id.lineView).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.lineView11).visibility = View.VISIBLE
            } else if (position == data.size - 1) {
                holder.itemView.findViewById<View>(R.id.lineView).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.lineView11).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.lineView11).visibility = View.GONE
            }

            // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not
            // the icon shows.
            if (data[position].eventType == "0" ){
                holder.itemView.findViewById<AppCompatImageView>(R.id.sendTypeView).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<AppCompatImageView>(R.id.sendTypeView).visibility = View.INVISIBLE
            }

            if (data[position].isTeamPublic == 1 ){
                holder.itemView.findViewById<AppCompatImageView>(R.id.noteTeamIV).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<AppCompatImageView>(R.id.noteTeamIV).visibility = View.GONE
            }

            // The visibility set just above decides the title's width. The team icon reserves an
            // extra 34dp (93dp versus 59dp) out of the screen width.
            if (holder.itemView.findViewById<AppCompatImageView>(R.id.noteTeamIV).visibility == View.VISIBLE){
                holder.mTitleView.maxWidth = ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dip2px(mActivity,93f)
            }else{
                holder.mTitleView.maxWidth = ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dip2px(mActivity,59f)
            }


            holder.mTitleView.text = data[position].things

            // The listener is set again on every bind, so it always passes the position and entity
            // of the row's current binding.
            holder.itemView.findViewById<AppCompatImageView>(R.id.sendTypeView)
                .setOnClickListener {
                    onSendTypeClickListener?.onSendTypeClick(position, data[position])
                }
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Also serves as the viewType passed to onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = data[position].type

    class ExpireNotesTimeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mDateView: AppCompatTextView = itemView.findViewById(R.id.dateView)
    }

    class ExpireNotesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTitleView: AppCompatTextView = itemView.findViewById(R.id.titleView)
        var mSendTypeView: AppCompatImageView = itemView.findViewById(R.id.sendTypeView)
    }

    fun setOnSendTypeClickListener(onSendTypeClickListener: ExpireNotesNewAdapter.SendTypeClickListener){
        this.onSendTypeClickListener = onSendTypeClickListener
    }

    /**
     * Receives the adapter position of the tapped row and its entity.
     */
    interface SendTypeClickListener {
        fun onSendTypeClick(position:Int, data:CalendarListDataEntity)
    }
}
