/*
 * Shows a grid of emoji strings, each in an edit text that cannot be edited, and reports which
 * cell was tapped by its position to the registered listener.
 */
package com.solrobex.message.comment.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatEditText
import com.solrobex.R

/**
 * The order of mData defines the positions that are passed to the listener, so it must not be
 * reordered while the grid is shown.
 */
class CommentEmojiGridviewAdaper(private val mData: ArrayList<String>, private val context: Context) : BaseAdapter() {
    /**
     * Stays null until a listener is set, and taps before that only log.
     */
    var mCommentEmojiClickListener: CommentEmojiClickListener? = null

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * The id is just the index, so ids change if mData is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val mConvertView = LayoutInflater.from(context).inflate(R.layout.adapter_reply_comment_emoji, parent, false)
        // Focus and the cursor are switched off so the edit text acts as a display-only label and
        // a single tap reaches the click listener instead of starting text entry.
        mConvertView.findViewById<AppCompatEditText>(R.id.text1).isFocusable = false
        mConvertView.findViewById<AppCompatEditText>(R.id.text1).isCursorVisible = false
        mConvertView.findViewById<AppCompatEditText>(R.id.text1).isFocusableInTouchMode = false
        mConvertView.findViewById<AppCompatEditText>(R.id.text1).setText(mData[position])
        mConvertView.findViewById<AppCompatEditText>(R.id.text1).setOnClickListener {
            Log.e("TAG","点击了表情！！！")

            // The captured position is the index into mData, so the receiver looks up the emoji
            // there.
            mCommentEmojiClickListener?.onCommentEmojiClick(position)
        }

        return mConvertView
    }

    fun setOnCommentEmojiClickListener(mCommentEmojiClickListener: CommentEmojiClickListener){
        this.mCommentEmojiClickListener = mCommentEmojiClickListener
    }

    interface CommentEmojiClickListener{
        fun onCommentEmojiClick(position: Int)
    }
}
