package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.widget.banner.Banner
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import java.util.ArrayList
import kotlin.properties.Delegates

class PostImageLayout : FrameLayout {
    private val mConstraintSet by lazy { ConstraintSet() }

    /**
     * Reading isDetail or isHistory before setData throws IllegalStateException.
     */
    private var isDetail: Boolean by Delegates.notNull()

    /**
     * 普通发布记录
     */
    private var isHistory: Boolean by Delegates.notNull()
    //抖音展示模式，false: 横向五图展示 true：竖向展示
    var isDouyinPicViewVerticalShow = false
    var mActivity: AppCompatActivity? = null
    private var mData: MineListDataEntity? = null
    /**
     * Accessing mediaList before setData throws UninitializedPropertyAccessException.
     */
    lateinit var mediaList: ArrayList<LocalMedia>
    lateinit var view: View
    private var screenRatio: Float = 0f
    var insIndicatorChoosePosition = 0
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // This is width divided by height, so 1080x2400 gives 0.45.
        screenRatio = ScreenUtils.getScreenWidth(context).toFloat() / ScreenUtils.getScreenHeight(context)
        addView(initView())
    }

    fun setData(mActivity: AppCompatActivity, mData: MineListDataEntity, isDetail: Boolean, isHistory: Boolean) {
        this.mActivity = mActivity
        this.isDetail = isDetail
        this.isHistory = isHistory
        this.mData = mData
        val mediaList = ArrayList<LocalMedia>()
        mData.resourcesUrl?.forEachIndexed { index, path ->
            val localMedia = LocalMedia()
            localMedia.path = path
            //这里把图片的原始宽高都初始化进去
            if ((mData.resourceInfos?.size ?: 0) > 0 && index < (mData.resourceInfos?.size
                    ?: 0)
            ) {
                // Width and height arrive as strings. A null becomes 0, and a non-numeric value
                // makes toInt throw NumberFormatException.
                localMedia.width = (mData.resourceInfos?.get(index)?.width ?: "0").toInt()
                localMedia.height = (mData.resourceInfos?.get(index)?.height ?: "0").toInt()
            } else {
                localMedia.width = 0
                localMedia.height = 0
            }

            mediaList.add(localMedia)
        }
        // A fresh list replaces the previous one and never appends to it.
        this.mediaList = mediaList
        // Every layout is hidden first, so one shown for an earlier post does not stay visible
        // when this view is bound again.
        hideView()
        // A null or empty resourcesUrl leaves every image layout hidden.
        if (this.mediaList.size > 0) {
            setPicShow(mData.socialPlatform ?: "", mData.rate ?: "1")
        }
    }

    private fun initView(): View {
        // With no parent, the root's layout attributes are dropped, and addView applies
        // FrameLayout's default MATCH_PARENT params.
        view = LayoutInflater.from(context).inflate(R.layout.layout_view_post_image, null, false)
        setListener()
        return view
    }

    //初始化时，先全部图片都隐藏了
    private fun hideView() {
        view.findViewById<RecyclerView>(R.id.imgRV).visibility = View.GONE
        view.findViewById<View>(R.id.oneTtLayout).visibility = View.GONE
        view.findViewById<View>(R.id.fourTtLayout).visibility = View.GONE

        view.findViewById<View>(R.id.oneFbLayout).visibility = View.GONE
        view.findViewById<View>(R.id.twoFbSquLayout).visibility = View.GONE
        view.findViewById<View>(R.id.threeFbVerLayout).visibility = View.GONE
        view.findViewById<View>(R.id.threeFbHorLayout).visibility = View.GONE
        view.findViewById<View>(R.id.fourFbHorLayout).visibility = View.GONE
        view.findViewById<View>(R.id.fourFbVerLayout).visibility = View.GONE
        view.findViewById<View>(R.id.fourFbSquLayout).visibility = View.GONE
        view.findViewById<View>(R.id.fiveFbVerLayout).visibility = View.GONE

        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).visibility = View.GONE
        view.findViewById<View>(R.id.fourWbVerLayout).visibility = View.GONE

        view.findViewById<Banner>(R.id.insImageLayout).visibility = View.GONE
        view.findViewById<AppCompatTextView>(R.id.insImageCountView).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.insIndicatorLayout).visibility = View.GONE

        view.findViewById<CardView>(R.id.douyinCardView).visibility = View.GONE
        view.findViewById<LinearLayoutCompat>(R.id.douyinImageCountLL).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).visibility = View.GONE
    }

}
