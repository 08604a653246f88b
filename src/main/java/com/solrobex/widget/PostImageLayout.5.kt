package com.solrobex.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.dp2px
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils

class PostImageLayout : FrameLayout {

    private lateinit var mData: MineListDataEntity
    private lateinit var view: View
    private lateinit var mActivity: AppCompatActivity
    private lateinit var mediaList: ArrayList<LocalMedia>

    /**
     * Only this constructor sets mActivity. Views built through the other constructors throw on
     * the first Glide load or item inflate.
     */
    constructor(mActivity: AppCompatActivity, context: Context) : this(context) {
        this.mActivity = mActivity
    }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun setLayoutData(mData: MineListDataEntity) {
        this.mData = mData
    }

    // Caps the indicator width at 83dp, otherwise lets it wrap its content
    private fun setPicShowLambda44() {
        // this.view must be assigned before this runs.
        val indicator = this.view.findViewById<RecyclerView>(R.id.insIndicatorLayout)
        val lp = this.view.findViewById<RecyclerView>(R.id.insIndicatorLayout)
            .layoutParams as ConstraintLayout.LayoutParams
        // The width is 0 until layout has run, so a call before then always gives WRAP_CONTENT. At
        // density 2, 83dp is 166px, so a 200px width is capped to 166px.
        val width = this.view.findViewById<RecyclerView>(R.id.insIndicatorLayout).width
        lp.width = if (width > dp2px(mActivity, 83f)) dp2px(mActivity, 83f) else ViewGroup.LayoutParams.WRAP_CONTENT
        indicator.layoutParams = lp
    }

    private fun setPicShowLambda42(view: View?, action: MotionEvent?): Boolean {
        return true
    }

    private fun setPicShowLambda47(view: View?, action: MotionEvent?): Boolean {
        return true
    }

    private fun picShow(iv: AppCompatImageView, path: String) {
        Glide.with(mActivity).load(path).centerCrop().error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img).into(iv)
    }

    /**
     * Unlike picShow, this fits the whole image inside the view instead of cropping to fill it.
     */
    internal fun picShowCenter(iv: AppCompatImageView, path: String) {
        Glide.with(mActivity).load(path).fitCenter().error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img).into(iv)
    }

    inner class WeiBoGridViewAdapter(val mData: ArrayList<LocalMedia>) : BaseAdapter() {

        override fun getCount(): Int {
            return mData.size
        }

        override fun getItem(position: Int): Any {
            return mData[position]
        }

        override fun getItemId(position: Int): Long {
            return mData[position].id
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_weibo_pic_grid_item, parent, false)
            // A null or empty path leaves the item as inflated, with the layout's own image and
            // tag visibility.
            mData[position].path.takeIf { !it.isNullOrEmpty() }?.also {
                if (MediaUtils.isLongImg(mData[position])) {
                    // Indexes the outer mediaList, not this adapter's mData, so mediaList must be
                    // initialised and at least as long as mData before the grid draws.
                    // Taller-than-wide long images take this branch.
                    if (mediaList[position].width < mediaList[position].height) {
                        Glide.with(mActivity).asBitmap().load(mData[position].path)
                            .error(R.mipmap.icon_default_img).placeholder(R.mipmap.icon_default_img).centerCrop()
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    view.findViewById<AppCompatImageView>(R.id.weiboGridItemIv).setImageBitmap(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    } else {
                        picShow(
                            view.findViewById(R.id.weiboGridItemIv),
                            mData[position].path
                        )
                    }
                } else {
                    // Only non-long images hide the tag; long ones keep the layout's visibility.
                    view.findViewById<AppCompatTextView>(R.id.longImgTagView).visibility = View.GONE
                    picShow(view.findViewById(R.id.weiboGridItemIv), mData[position].path)
                }
            }
            return view
        }
    }
}
