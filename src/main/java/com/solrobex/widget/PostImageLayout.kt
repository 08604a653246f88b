/*
 * Builds a LocalMedia list from one post's resource URLs and dimension strings, then shows it in
 * one of many prebuilt picture arrangements inside a single inflated layout, picked by the post's
 * socialPlatform value, its picture count and its rate string. Construction inflates that layout
 * and wires the click listeners once. setData must run next: it assigns mActivity, mData,
 * mediaList and the two notNull flags, hides the arrangement containers, undoes the long-picture
 * styling of the single-picture view and calls setPicShow. setPicShow makes one arrangement
 * visible and loads pictures through Glide, while carousels pair a Banner with a touch-blocking
 * RecyclerView of dots that a page callback keeps in step. Click handlers read mediaList when
 * tapped and open a preview at an index, except that the single-picture view starts DetailActivity
 * for "INSTAGRAM" posts.
 */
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
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.util.previewImage
import cn.jzvd.JzvdStd
import com.solrobex.detail.DetailActivity
import java.io.Serializable
import android.widget.AdapterView
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.util.dp2px
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.solrobex.databinding.ItemIndicatorLayoutBinding
import com.solrobex.widget.banner.BannerAdapter
import com.luck.picture.lib.tools.MediaUtils
import android.graphics.drawable.Drawable
import android.widget.BaseAdapter
import com.bumptech.glide.request.target.CustomTarget

// Image grid for a post; the click handlers open the image preview at a chosen index.
// Shows the pictures of a post, laid out according to the share type.
@SuppressLint("ClickableViewAccessibility")
class PostImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val mConstraintSet by lazy { ConstraintSet() }

    /**
     * Set only by setData; reading it earlier throws IllegalStateException from Delegates.notNull.
     * In the "WEIBO" branch it switches the single picture to screen-wide sizing and the two- and
     * four-picture cases to a two-column grid.
     */
    private var isDetail: Boolean by Delegates.notNull()

    /**
     * 普通发布记录
     */
    private var isHistory: Boolean by Delegates.notNull()
    //抖音展示模式，false: 横向五图展示 true：竖向展示
    var isDouyinPicViewVerticalShow = false
    /**
     * mActivity, view and mediaList must be assigned before any display call. Reading them earlier
     * throws UninitializedPropertyAccessException.
     * These lateinit properties must be assigned before a click arrives, or the handler throws
     * UninitializedPropertyAccessException.
     * This has to be assigned before any handler runs, because reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AppCompatActivity
    /**
     * Assigned by setData or setLayoutData. Only the oneFbIV click reads it, to test
     * socialPlatform and to pass it to DetailActivity, so replacing it does not change what is
     * drawn.
     */
    private lateinit var mData: MineListDataEntity
    /**
     * Accessing mediaList before setData throws UninitializedPropertyAccessException.
     * Read on each click rather than captured when the listeners are wired, so reassigning it
     * later changes what the previews show. Each index passed to previewImage must be below its
     * size.
     * The same rule applies as for mActivity. Every handler passes this whole list, and only the
     * start index differs.
     */
    lateinit var mediaList: ArrayList<LocalMedia>
    /**
     * Root of the inflated layout, assigned by initView during init, so it exists before setData
     * or any click. Every findViewById in this class searches it, not this FrameLayout.
     */
    lateinit var view: View
    /**
     * Screen width divided by screen height, for example 1080 / 2340 ≈ 0.46 in portrait. Only the
     * single-picture "FACEBOOK", "VK", "LINKEDIN" case compares the post's rate against it.
     */
    private var screenRatio: Float = 0f
    /**
     * Glide target of the pending tall-picture load in the single-picture "WEIBO" list case.
     * setData clears and nulls it, and the target's own callback compares itself with this field,
     * so a load that finishes after a rebind cannot repaint the view.
     */
    private var oneFbLongTarget: SimpleTarget<Bitmap>? = null
    /**
     * Background of oneFbIV as inflated from XML. The tall-picture path replaces that background
     * with a bitmap, so setData puts this value back before each bind.
     */
    private var oneFbDefaultBg: Drawable? = null
    /**
     * Alpha of oneFbIV as inflated; the tall-picture path lowers it to 0.5, and setData restores
     * this value.
     */
    private var oneFbDefaultAlpha = 1f
    var insIndicatorChoosePosition = 0
    init {
        // Computed once at construction from the screen size at that moment; it is not updated
        // later.
        screenRatio = ScreenUtils.getScreenWidth(context).toFloat() / ScreenUtils.getScreenHeight(context)
        // initView inflates with no parent, so the layout_ attributes on the XML root are dropped
        // and addView gives the child this FrameLayout's default layout params.
        addView(initView())
    }

    /**
     * Runs the primary constructor first, so the layout is inflated and listeners are wired, then
     * stores the activity. mData and mediaList stay unset until setData.
     */
    constructor(mActivity: AppCompatActivity, context: Context) : this(context) {
        this.mActivity = mActivity
    }


    /**
     * Rebuilds mediaList from the post, resets the reused views and lays out the pictures. isEdit
     * is stored as isHistory, which is sent to DetailActivity. It can be called again on the same
     * instance, because each step first undoes what the last bind changed.
     */
    fun setData(mActivity: AppCompatActivity, mData: MineListDataEntity, isDetail: Boolean, isEdit: Boolean) {
        this.mActivity = mActivity
        this.isDetail = isDetail
        this.isHistory = isEdit
        this.mData = mData
        // A local list that shadows the property; it is filled completely and only then assigned
        // to the property.
        val mediaList = ArrayList<LocalMedia>()
        // A null resourcesUrl leaves the list empty, so every arrangement stays hidden and
        // setPicShow is skipped.
        mData.resourcesUrl?.forEachIndexed { index, path ->
            val localMedia = LocalMedia()
            localMedia.path = path
            //这里把图片的原始宽高都初始化进去
            if ((mData.resourceInfos?.size ?: 0) > 0 && index < (mData.resourceInfos?.size
                    ?: 0)
            ) {
                // Width and height arrive as strings and are parsed with toInt, a missing entry
                // counting as "0"; a non-numeric string throws NumberFormatException. With three
                // URLs but two resourceInfos, the third picture gets 0 x 0.
                localMedia.width = (mData.resourceInfos?.get(index)?.width ?: "0").toInt()
                localMedia.height = (mData.resourceInfos?.get(index)?.height ?: "0").toInt()
            } else {
                // A size of 0 x 0 makes the ratio branches in setPicShow leave dimensionRatio
                // unset, and the DOUYIN scan counts the picture as vertical, since 0 >= 0.
                localMedia.width = 0
                localMedia.height = 0
            }

            mediaList.add(localMedia)
        }
        this.mediaList = mediaList
        // The view is reused across posts, so the previous arrangement must be hidden before a new
        // one is made visible.
        hideView()
        // Cancels a tall-picture load still running for the previous post. Nulling the field also
        // makes that load's callback fail its identity check.
        oneFbLongTarget?.let { Glide.with(mActivity).clear(it) }
        oneFbLongTarget = null
        // Undoes the bitmap background and 0.5 alpha that the tall-picture path sets, which would
        // otherwise stay on the next post's picture.
        view.findViewById<View>(R.id.oneFbIV).background = oneFbDefaultBg
        view.findViewById<View>(R.id.oneFbIV).alpha = oneFbDefaultAlpha
        // setPicShow reads mediaList[0] straight away, so an empty list must not reach it.
        if (this.mediaList.size > 0) {
            // A null platform becomes an empty string, which matches no branch, so nothing is
            // shown. A null rate becomes "1". Several branches parse rate with toFloat, and a
            // non-numeric rate throws NumberFormatException.
            setPicShow(mData.socialPlatform ?: "", mData.rate ?: "1")
        }
    }

    /**
     * Called once from init. It assigns view, records the defaults of oneFbIV before anything
     * changes them, and wires the listeners.
     */
    private fun initView(): View {
        view = LayoutInflater.from(context).inflate(R.layout.layout_view_post_image, null, false)
        oneFbDefaultBg = view.findViewById<View>(R.id.oneFbIV).background
        oneFbDefaultAlpha = view.findViewById<View>(R.id.oneFbIV).alpha
        // Listeners are attached here, before any data exists; they read mActivity, mData and
        // mediaList only when a tap arrives.
        setListener()
        return view
    }

    //初始化时，先全部图片都隐藏了
    private fun hideView() {
        // Only the container of each arrangement is hidden here. Inner tiles and labels whose
        // visibility differs between cases are set again by the branch that uses them.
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

        // The grid is only hidden; its adapter from the last bind stays attached until a "WEIBO"
        // branch sets a new one.
        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).visibility = View.GONE
        view.findViewById<View>(R.id.fourWbVerLayout).visibility = View.GONE

        // The carousel, its counter and its dots are hidden together, since the multi-picture
        // "INSTAGRAM" case shows all three.
        view.findViewById<Banner>(R.id.insImageLayout).visibility = View.GONE
        view.findViewById<AppCompatTextView>(R.id.insImageCountView).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.insIndicatorLayout).visibility = View.GONE

        // The DOUYIN card and its count and dots are hidden here; that branch turns the count and
        // dots back on only when there is more than one picture.
        view.findViewById<CardView>(R.id.douyinCardView).visibility = View.GONE
        view.findViewById<LinearLayoutCompat>(R.id.douyinImageCountLL).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).visibility = View.GONE
    }


    // Wires the click listeners of the image views to their preview and detail actions.
    private fun setListener() {

        // Single-picture "TWITTER" tile; it always previews from the first picture.
        view.findViewById<NiceImageView>(R.id.oneTtIV).setOnClickListener {
            mActivity.previewImage(
                0, mediaList
            )
        }

        // The four-image grid is numbered row by row: top-left 0, top-right 1, bottom-left 2,
        // bottom-right 3 (2 when only three images are shown).
        view.findViewById<NiceImageView>(R.id.fourLeftFirstTtIV).setOnClickListener {
            mActivity.previewImage(
                0, mediaList
            )
        }
        view.findViewById<NiceImageView>(R.id.fourRightFirstTtIV).setOnClickListener {
            mActivity.previewImage(
                1, mediaList
            )
        }
        // With three pictures setPicShow hides the bottom-left container of this tile, so index 2
        // is reached through the bottom-right tile.
        view.findViewById<NiceImageView>(R.id.fourLeftSecondTtIV).setOnClickListener {
            mActivity.previewImage(
                2, mediaList
            )
        }
        view.findViewById<NiceImageView>(R.id.fourRightSecondTtIV).setOnClickListener {
            mActivity.previewImage(
                if (mediaList.size == 3) 2 else 3, mediaList
            )
        }
        // oneFbIV is the single-picture view shared by the "WEIBO", "FACEBOOK"/"VK"/"LINKEDIN" and
        // single-picture "INSTAGRAM" cases; the platform test here picks which action a tap takes.
        view.findViewById<NiceImageView>(R.id.oneFbIV).setOnClickListener {
            if (mData.socialPlatform == "INSTAGRAM") {
                // Stops any JzvdStd players before leaving for the detail screen.
                JzvdStd.releaseAllVideos()
                // mData is added as whichever extra type it matches first in the loop below, and
                // isHistory is added as a Boolean extra.
                val params = arrayOf<Pair<String, Any?>>(
                    "data" to mData,
                    "isHistory" to isHistory
                )
                val intent = Intent(
                    mActivity,
                    DetailActivity::class.java
                )
                // Put each pair into the intent as an extra of its matching type
                for (pair in params) {
                    // Branches are tried in order: a String matches CharSequence first, and a
                    // value that is both Serializable and Parcelable is added as Serializable. A
                    // null value, or a type that is not listed, adds no extra.
                    when (val second = pair.second) {
                        is Int -> intent.putExtra(pair.first, second)
                        is Long -> intent.putExtra(pair.first, second)
                        is CharSequence -> intent.putExtra(pair.first, second)
                        is String -> intent.putExtra(pair.first, second)
                        is Float -> intent.putExtra(pair.first, second)
                        is Double -> intent.putExtra(pair.first, second)
                        is Char -> intent.putExtra(pair.first, second)
                        is Short -> intent.putExtra(pair.first, second)
                        is Boolean -> intent.putExtra(pair.first, second)
                        is Serializable -> intent.putExtra(pair.first, second)
                        is Bundle -> intent.putExtra(pair.first, second)
                        is Parcelable -> intent.putExtra(pair.first, second)
                        is Array<*> -> when {
                            // A String array passes the CharSequence element check first. Arrays
                            // of other element types add no extra.
                            second.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, second)
                            second.isArrayOf<String>() -> intent.putExtra(pair.first, second)
                            second.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, second)
                        }
                        is IntArray -> intent.putExtra(pair.first, second)
                        is LongArray -> intent.putExtra(pair.first, second)
                        is FloatArray -> intent.putExtra(pair.first, second)
                        is DoubleArray -> intent.putExtra(pair.first, second)
                        is CharArray -> intent.putExtra(pair.first, second)
                        is ShortArray -> intent.putExtra(pair.first, second)
                        is BooleanArray -> intent.putExtra(pair.first, second)
                    }
                }
                // Started from mActivity, so the detail screen opens as a new screen in that
                // activity's task.
                mActivity.startActivity(intent)
            } else
                mActivity.previewImage(
                    0, mediaList
                )
        }
        // Left tile of the two-picture square layout, used by "FACEBOOK"/"VK"/"LINKEDIN" when the
        // rate lies between the two thresholds.
        view.findViewById<NiceImageView>(R.id.twoFbLeftHorIV)
            .setOnClickListener {
                mActivity.previewImage(0, mediaList)
            }

        view.findViewById<NiceImageView>(R.id.twoFbRightHorIV)
            .setOnClickListener {
                mActivity.previewImage(1, mediaList)
            }

        // The remaining handlers are method references. Each of them ignores the clicked view and
        // reads mediaList only when the tap arrives.
        view.findViewById<NiceImageView>(R.id.threeFbLeftVerIV)
            .setOnClickListener(::onThreeFbLeftVerIVClick)

        view.findViewById<NiceImageView>(R.id.threeFbRightFirstVerIV)
            .setOnClickListener(::onThreeFbRightFirstVerIVClick)
        view.findViewById<NiceImageView>(R.id.threeFbRightSecondVerIV)
            .setOnClickListener(::onThreeFbRightSecondVerIVClick)
        view.findViewById<NiceImageView>(R.id.threeFbLeftHorIV)
            .setOnClickListener(::onThreeFbLeftHorIVClick)

        view.findViewById<NiceImageView>(R.id.threeFbRightFirstHorIV)
            .setOnClickListener(::onThreeFbRightFirstHorIVClick)

        view.findViewById<NiceImageView>(R.id.threeFbRightSecondHorIV)
            .setOnClickListener(::onThreeFbRightSecondHorIVClick)

        view.findViewById<NiceImageView>(R.id.fourFbLeftHorIV)
            .setOnClickListener(::onFourFbLeftHorIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightFirstHorIV)
            .setOnClickListener(::onFourFbRightFirstHorIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightSecondHorIV)
            .setOnClickListener(::onFourFbRightSecondHorIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightThirdHorIV)
            .setOnClickListener(::onFourFbRightThirdHorIVClick)

        view.findViewById<NiceImageView>(R.id.fourFbLeftIV)
            .setOnClickListener(::onFourFbLeftIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightIV)
            .setOnClickListener(::onFourFbRightIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbLeftSecondIV)
            .setOnClickListener(::onFourFbLeftSecondIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightSecondIV)
            .setOnClickListener(::onFourFbRightSecondIVClick)


        view.findViewById<NiceImageView>(R.id.fourFbLeftVerIV)
            .setOnClickListener(::onFourFbLeftVerIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightFirstVerIV)
            .setOnClickListener(::onFourFbRightFirstVerIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightSecondVerIV)
            .setOnClickListener(::onFourFbRightSecondVerIVClick)
        view.findViewById<NiceImageView>(R.id.fourFbRightThirdVerIV)
            .setOnClickListener(::onFourFbRightThirdVerIVClick)
        view.findViewById<NiceImageView>(R.id.fiveFbTopFirstVerIV)
            .setOnClickListener(::onFiveFbTopFirstVerIVClick)

        view.findViewById<NiceImageView>(R.id.fiveFbTopSecondVerIV)
            .setOnClickListener(::onFiveFbTopSecondVerIVClick)

        view.findViewById<NiceImageView>(R.id.fiveFbBottomFirstVerIV)
            .setOnClickListener(::onFiveFbBottomFirstVerIVClick)
        view.findViewById<NiceImageView>(R.id.fiveFbBottomSecondVerIV)
            .setOnClickListener(::onFiveFbBottomSecondVerIVClick)
        view.findViewById<NiceImageView>(R.id.fiveFbBottomThirdVerIV)
            .setOnClickListener(::onFiveFbBottomThirdVerIVClick)

        view.findViewById<AppCompatTextView>(R.id.fiveFbRightMoreTV)
            .setOnClickListener(::onFiveFbRightMoreTVClick)

        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView)
            .setOnItemClickListener(::onWeiboPicItemClick)

        view.findViewById<AppCompatImageView>(R.id.weibo01View)
            .setOnClickListener(::onWeibo01ViewClick)
        view.findViewById<AppCompatImageView>(R.id.weibo02View)
            .setOnClickListener(::onWeibo02ViewClick)
        view.findViewById<AppCompatImageView>(R.id.weibo03View)
            .setOnClickListener(::onWeibo03ViewClick)
        view.findViewById<AppCompatImageView>(R.id.weibo04View)
            .setOnClickListener(::onWeibo04ViewClick)
    }

    /**
     * Three-picture vertical layout: left tile is picture 0, right top is 1, right bottom is 2.
     * With two pictures the right bottom tile is hidden.
     */
    private fun onThreeFbLeftVerIVClick(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onThreeFbRightFirstVerIVClick(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onThreeFbRightSecondVerIVClick(v: View) = previewImage(mActivity, 2, mediaList)

    /**
     * The horizontal three-picture layout uses the same 0, 1, 2 order as the vertical one.
     */
    private fun onThreeFbLeftHorIVClick(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onThreeFbRightFirstHorIVClick(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onThreeFbRightSecondHorIVClick(v: View) = previewImage(mActivity, 2, mediaList)

    /**
     * Four-picture horizontal layout: the large tile is 0, and the three tiles of the narrow right
     * column are 1 to 3, top to bottom.
     */
    private fun onFourFbLeftHorIVClick(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onFourFbRightFirstHorIVClick(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onFourFbRightSecondHorIVClick(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onFourFbRightThirdHorIVClick(v: View) = previewImage(mActivity, 3, mediaList)

    /**
     * Four-picture square layout, numbered row by row: 0, 1 on top and 2, 3 below.
     */
    private fun onFourFbLeftIVClick(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onFourFbRightIVClick(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onFourFbLeftSecondIVClick(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onFourFbRightSecondIVClick(v: View) = previewImage(mActivity, 3, mediaList)

    /**
     * Four-picture vertical layout, numbered like the horizontal one: the large tile first, then
     * the three small ones.
     */
    private fun onFourFbLeftVerIVClick(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onFourFbRightFirstVerIVClick(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onFourFbRightSecondVerIVClick(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onFourFbRightThirdVerIVClick(v: View) = previewImage(mActivity, 3, mediaList)

    /**
     * Five-picture layout: top row 0 and 1, bottom row 2 to 4.
     */
    private fun onFiveFbTopFirstVerIVClick(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onFiveFbTopSecondVerIVClick(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onFiveFbBottomFirstVerIVClick(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onFiveFbBottomSecondVerIVClick(v: View) = previewImage(mActivity, 3, mediaList)

    private fun onFiveFbBottomThirdVerIVClick(v: View) = previewImage(mActivity, 4, mediaList)

    /**
     * The "+N" label appears only when there are more than five pictures; it opens at index 4 like
     * the last visible tile, with the whole list.
     */
    private fun onFiveFbRightMoreTVClick(v: View) = previewImage(mActivity, 4, mediaList)

    /**
     * The grid adapter is always built from mediaList itself, so the tapped position is also the
     * index into mediaList.
     */
    private fun onWeiboPicItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        previewImage(mActivity, position, mediaList)
    }

    /**
     * Fixed four-picture "WEIBO" views, used only in list mode; the detail mode shows the four in
     * the grid instead.
     */
    private fun onWeibo01ViewClick(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onWeibo02ViewClick(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onWeibo03ViewClick(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onWeibo04ViewClick(v: View) = previewImage(mActivity, 3, mediaList)

    /**
     * Precondition: mediaList has at least one entry and every layout was hidden by hideView. It
     * picks one arrangement from currType, the picture count and rate, then sets sizes, inner
     * visibilities and corner shapes, and starts the Glide loads. An unknown currType leaves
     * everything hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun setPicShow(currType: String, rate: String){
        // Only the first path is normalised to an empty string, because the single-picture paths
        // below pass mediaList[0].path where a non-null String is expected.
        if (mediaList[0].path.isNullOrEmpty()){
            mediaList[0].path = ""
        }
        when (currType) {
            "WEIBO" -> {
                when {
                    // The while (true) loop is only a block that can be left early with break;
                    // every path through it ends in break, so it runs once.
                    mediaList.size == 1 -> {
                        while (true){
                            // The detail mode sizes the box from rate rather than from the
                            // picture's pixels. A landscape picture, or one at most two screens
                            // tall, gets full width and width / rate height. Otherwise the height
                            // is capped at two screens: on a 2340 px screen with rate 0.2 the box
                            // is 936 x 4680.
                            if (isDetail){
                                if (mediaList[0].width >= mediaList[0].height || mediaList[0].height <= ScreenUtils.getScreenHeight(context) * 2){
                                    view.findViewById<View>(R.id.oneFbLayout).layoutParams = ConstraintLayout.LayoutParams(ScreenUtils.getScreenWidth(context), (ScreenUtils.getScreenWidth(context) / rate.toFloat()).toInt())
                                }else{
                                    view.findViewById<View>(R.id.oneFbLayout).layoutParams = ConstraintLayout.LayoutParams((ScreenUtils.getScreenHeight(context) * 2 * rate.toFloat()).toInt(), ScreenUtils.getScreenHeight(context) * 2)
                                }
                                view.findViewById<AppCompatTextView>(R.id.fbLongImgTagView).visibility = View.GONE
                                picShowCenter(view.findViewById<NiceImageView>(R.id.oneFbIV), mediaList[0].path)
                                break
                            }
                            // The list mode box is two thirds of (screen width - 30dp), with the
                            // height derived from a ratio. On a 1080 px screen at density 3 that
                            // gives (1080 - 90) / 3 * 2 = 660 px wide, with "h,4:3" then 495 px
                            // high and "h,3:4" about 880 px high.
                            view.findViewById<View>(R.id.oneFbLayout).layoutParams = ConstraintLayout.LayoutParams((ScreenUtils.getScreenWidth(context)-context.dp2px(30F))/3*2, 0).apply {
                                // The orientation comes from the stored pixel sizes, and an equal
                                // width and height gives a square. When either size is unknown
                                // (0), no ratio is set.
                                if (mediaList[0].width > 0 && mediaList[0].height > 0){
                                    dimensionRatio = if (mediaList[0].width > mediaList[0].height){
                                        "h,4:3"
                                    }else if (mediaList[0].width < mediaList[0].height){
                                        "h,3:4"
                                    }else {
                                        "h,1:1"
                                    }
                                }
                            }
                            // The tag is shown or hidden on every list-mode bind, so the state
                            // from the previous post does not carry over.
                            if (MediaUtils.isLongImg(mediaList[0].width, mediaList[0].height)){
                                view.findViewById<AppCompatTextView>(R.id.fbLongImgTagView).visibility = View.VISIBLE
                            }else{
                                view.findViewById<AppCompatTextView>(R.id.fbLongImgTagView).visibility = View.GONE
                            }
                            // A tall portrait picture is loaded as a Bitmap through a target kept
                            // in oneFbLongTarget, not straight into the view, so it can be scaled
                            // to screen width once decoded.
                            if (mediaList[0].width < mediaList[0].height && MediaUtils.isLongImg(mediaList[0])){
                                oneFbLongTarget = Glide.with(mActivity).asBitmap()
                                    .load(mediaList[0].path)
                                    .fitCenter().error(R.mipmap.icon_default_img).placeholder(R.mipmap.icon_default_img)
                                    .into(object : SimpleTarget<Bitmap>(){
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            // The check is repeated on the decoded bitmap, because
                                            // its size can differ from the dimension strings the
                                            // first check used.
                                            val width = resource.width
                                            val height = resource.height
                                            if (MediaUtils.isLongImg(width,height)){
                                                // The target is checked inside the posted block, so
                                                // a setData that ran in between (clearing or
                                                // replacing the field) makes this update return
                                                // without drawing.
                                                view.findViewById<AppCompatImageView>(R.id.oneFbIV).post{
                                                    if (oneFbLongTarget !== this) return@post
                                                    // The same bitmap becomes the background, and the
                                                    // whole view, image included, is drawn at half
                                                    // opacity.
                                                    view.findViewById<NiceImageView>(R.id.oneFbIV).background = BitmapDrawable(resource)
                                                    view.findViewById<NiceImageView>(R.id.oneFbIV).alpha = 0.5f
                                                    // Scale from bitmap width to screen width: a 400 x
                                                    // 3000 bitmap on a 1080 px screen gives 2.7, so the
                                                    // new bitmap is 1080 x 8100.
                                                    val scale = ScreenUtils.getScreenWidth(context)/resource.width.toFloat()
                                                    val newImg = Bitmap.createScaledBitmap(resource, ScreenUtils.getScreenWidth(context),(resource.height*scale).toInt(), true)
                                                    view.findViewById<NiceImageView>(R.id.oneFbIV).setImageBitmap(newImg)
                                                }
                                            }else{
                                                // The decoded bitmap turned out not to be long, so
                                                // the picture is loaded again by path with
                                                // fitCenter.
                                                picShowCenter(view.findViewById<NiceImageView>(R.id.oneFbIV), mediaList[0].path)
                                            }
                                        }
                                    })
                                break
                            }else{
                                picShowCenter(view.findViewById<NiceImageView>(R.id.oneFbIV), mediaList[0].path)
                            }
                            break
                        }
                        (view.findViewById<View>(R.id.oneFbLayout)).setPadding(mActivity.dp2px(10F), 0, mActivity.dp2px(10F), 0)
                        view.findViewById<View>(R.id.oneFbLayout).visibility = View.VISIBLE
                    }
                    // The grid uses two columns in detail mode. In list mode it uses three, so the
                    // two pictures fill only the first two columns. GridView spacing is given in
                    // pixels.
                    mediaList.size == 2 -> {
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).visibility = View.VISIBLE
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).numColumns = if (isDetail) {
                            2
                        }else{
                            3
                        }
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).horizontalSpacing = 15
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).verticalSpacing = 15
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).adapter =
                            WeiBoGridViewAdapter(mediaList)
                    }
                    // Four pictures are checked before the 3..9 range, which also contains 4, so
                    // this case wins.
                    mediaList.size == 4 -> {
                        if (isDetail){
                            view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).visibility = View.VISIBLE
                            view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).numColumns = 2
                            view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).horizontalSpacing = 15
                            view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).verticalSpacing = 15
                            view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).adapter =
                                WeiBoGridViewAdapter(mediaList)
                        }else{
                            // Each fixed view pairs with a handler in setListener that previews
                            // the same index.
                            picShow(view.findViewById<AppCompatImageView>(R.id.weibo01View), mediaList[0].path)
                            picShow(view.findViewById<AppCompatImageView>(R.id.weibo02View), mediaList[1].path)
                            picShow(view.findViewById<AppCompatImageView>(R.id.weibo03View), mediaList[2].path)
                            picShow(view.findViewById<AppCompatImageView>(R.id.weibo04View), mediaList[3].path)
                            view.findViewById<View>(R.id.fourWbVerLayout).setPadding(mActivity.dp2px(10F), 0, mActivity.dp2px(10F), 0)
                            view.findViewById<View>(R.id.fourWbVerLayout).visibility = View.VISIBLE
                        }
                    }
                    // Covers 3 and 5 to 9 pictures, since 4 was caught above. More than nine
                    // pictures match no branch, and nothing is shown.
                    mediaList.size in 3..9 -> {
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).visibility = View.VISIBLE
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).numColumns = 3
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).horizontalSpacing = 15
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).verticalSpacing = 15
                        view.findViewById<NoScrollGridView>(R.id.weiboPicGridView).adapter =
                            WeiBoGridViewAdapter(mediaList)
                    }
                }
            }
            "FACEBOOK", "VK", "LINKEDIN" -> {
                // If rate is above screenRatio the box follows the picture's own pixel ratio (left
                // unset when the size is unknown). Otherwise a fixed 3:4 box is used. With
                // screenRatio 0.46, rate 1.0 and a 1200 x 800 picture the height is two thirds of
                // the width; rate 0.3 gives height = width * 4 / 3.
                if (mediaList.size == 1) {
                    val layoutParams: ConstraintLayout.LayoutParams = if (rate.toFloat() > screenRatio) {
                        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                            if (mediaList[0].width > 0 && mediaList[0].height > 0){
                                dimensionRatio = "h," + mediaList[0].width + ":" + mediaList[0].height
                            }
                        }
                    } else {
                        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply{
                            dimensionRatio = "h,3:4"
                        }
                    }
                    view.findViewById<View>(R.id.oneFbLayout).layoutParams = layoutParams
                    // The list-mode "WEIBO" case sets 10dp side padding on this same layout, so it
                    // is cleared here.
                    view.findViewById<View>(R.id.oneFbLayout).setPadding(0, 0, 0, 0)
                    view.findViewById<View>(R.id.oneFbLayout).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.fbLongImgTagView).visibility = View.GONE
                    picShowCenter(view.findViewById<NiceImageView>(R.id.oneFbIV), mediaList[0].path)
                } else if (mediaList.size == 2) {
                    // Rate at or below 0.75 uses the horizontal three-picture layout, and rate at
                    // or above 1.3333334 uses the vertical one, each with its third tile hidden.
                    // Anything between, such as 1.0, uses the two-picture square layout.
                    when {
                        rate.toFloat() <= 0.75f -> {
                            view.findViewById<View>(R.id.threeFbHorLayout).visibility = View.VISIBLE
                            // hideView only hides containers; a three-picture bind leaves this
                            // tile visible, so it must be hidden here.
                            view.findViewById<NiceImageView>(R.id.threeFbRightSecondHorIV).visibility = View.GONE
                            picShow(view.findViewById<NiceImageView>(R.id.threeFbLeftHorIV), mediaList[0].path)
                            picShow(view.findViewById<NiceImageView>(R.id.threeFbRightFirstHorIV), mediaList[1].path)
                        }
                        rate.toFloat() >= 1.3333334f -> {
                            view.findViewById<View>(R.id.threeFbVerLayout).visibility = View.VISIBLE
                            view.findViewById<NiceImageView>(R.id.threeFbRightSecondVerIV).visibility = View.GONE
                            picShow(view.findViewById<NiceImageView>(R.id.threeFbLeftVerIV), mediaList[0].path)
                            picShow(view.findViewById<NiceImageView>(R.id.threeFbRightFirstVerIV), mediaList[1].path)
                        }
                        else -> {
                            view.findViewById<View>(R.id.twoFbSquLayout).visibility = View.VISIBLE
                            picShow(view.findViewById<NiceImageView>(R.id.twoFbLeftHorIV), mediaList[0].path)
                            picShow(view.findViewById<NiceImageView>(R.id.twoFbRightHorIV), mediaList[1].path)
                        }
                    }
                } else if (mediaList.size == 3) {
                    // Three pictures use the vertical layout from rate 1.3333334 up and the
                    // horizontal one below it, and the third tile is made visible again.
                    if (rate.toFloat() >= 1.3333334f) {
                        view.findViewById<View>(R.id.threeFbVerLayout).visibility = View.VISIBLE
                        view.findViewById<NiceImageView>(R.id.threeFbRightSecondVerIV).visibility = View.VISIBLE
                        picShow(view.findViewById<NiceImageView>(R.id.threeFbLeftVerIV), mediaList[0].path)
                        picShow(view.findViewById<NiceImageView>(R.id.threeFbRightFirstVerIV), mediaList[1].path)
                        picShow(view.findViewById<NiceImageView>(R.id.threeFbRightSecondVerIV), mediaList[2].path)
                    } else {
                        view.findViewById<View>(R.id.threeFbHorLayout).visibility = View.VISIBLE
                        view.findViewById<NiceImageView>(R.id.threeFbRightSecondHorIV).visibility = View.VISIBLE
                        picShow(view.findViewById<NiceImageView>(R.id.threeFbLeftHorIV), mediaList[0].path)
                        picShow(view.findViewById<NiceImageView>(R.id.threeFbRightFirstHorIV), mediaList[1].path)
                        picShow(view.findViewById<NiceImageView>(R.id.threeFbRightSecondHorIV), mediaList[2].path)
                    }
                } else if (mediaList.size == 4) {
                    // Four pictures follow the same thresholds as two: horizontal, vertical, or
                    // the 2 x 2 square layout in between.
                    when {
                        rate.toFloat() <= 0.75f -> {
                            view.findViewById<View>(R.id.fourFbHorLayout).visibility = View.VISIBLE
                            // The right column is one third of the screen minus 6dp. At 1080 px
                            // and density 3 that is (1080 - 18) / 3 = 354 px, with a 3dp left
                            // margin. The params type expects the column's parent to be a
                            // LinearLayoutCompat.
                            val width = (ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context, 6F))/3
                            view.findViewById<ConstraintLayout>(R.id.fourFbRightHorCL).layoutParams = LinearLayoutCompat.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT).apply{
                                leftMargin = ScreenUtils.dip2px(context, 3F)
                            }
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbLeftHorIV), mediaList[0].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightFirstHorIV), mediaList[1].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightSecondHorIV), mediaList[2].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightThirdHorIV), mediaList[3].path)
                        }
                        rate.toFloat() >= 1.3333334f -> {
                            view.findViewById<View>(R.id.fourFbVerLayout).visibility = View.VISIBLE
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbLeftVerIV), mediaList[0].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightFirstVerIV), mediaList[1].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightSecondVerIV), mediaList[2].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightThirdVerIV), mediaList[3].path)
                        }
                        else -> {
                            view.findViewById<View>(R.id.fourFbSquLayout).visibility = View.VISIBLE
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbLeftIV), mediaList[0].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightIV), mediaList[1].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbLeftSecondIV), mediaList[2].path)
                            picShow(view.findViewById<NiceImageView>(R.id.fourFbRightSecondIV), mediaList[3].path)
                        }
                    }
                }else if (mediaList.size == 5){
                    // Exactly five pictures fill all five tiles, so the "+N" label is hidden.
                    view.findViewById<View>(R.id.fiveFbVerLayout).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.fiveFbRightMoreTV).visibility = View.GONE
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbTopFirstVerIV), mediaList[0].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbTopSecondVerIV), mediaList[1].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbBottomFirstVerIV), mediaList[2].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbBottomSecondVerIV), mediaList[3].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbBottomThirdVerIV), mediaList[4].path)
                }else if (mediaList.size > 5){
                    view.findViewById<View>(R.id.fiveFbVerLayout).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(R.id.fiveFbRightMoreTV).visibility = View.VISIBLE
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbTopFirstVerIV), mediaList[0].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbTopSecondVerIV), mediaList[1].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbBottomFirstVerIV), mediaList[2].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbBottomSecondVerIV), mediaList[3].path)
                    picShow(view.findViewById<NiceImageView>(R.id.fiveFbBottomThirdVerIV), mediaList[4].path)
                    // The label counts from size - 4: eight pictures show "+4".
                    view.findViewById<AppCompatTextView>(R.id.fiveFbRightMoreTV).text = "+" + (mediaList.size - 4)
                }
            }
            "TWITTER" -> {
                // Corner rounding differs by count: two pictures round the left and right sides,
                // three round the left tile and the right column's top and bottom, and four or
                // more round the outer corner of each tile. Only the first four pictures are
                // shown, but every tap previews the whole list.
                when(mediaList.size){
                    1 -> {
                        view.findViewById<View>(R.id.oneTtLayout).visibility = View.VISIBLE
                        picShow(view.findViewById<NiceImageView>(R.id.oneTtIV), mediaList[0].path)
                    }
                    2 -> {
                        view.findViewById<View>(R.id.fourTtLayout).visibility = View.VISIBLE
                        view.findViewById<MyRoundLayout>(R.id.fourLeftSecondTtRL).visibility = View.GONE
                        view.findViewById<MyRoundLayout>(R.id.fourRightSecondTtRL).visibility = View.GONE
                        // Each rounded container is paired with its image's own corner radius, so
                        // the clip and the drawn picture follow the same edge.
                        view.findViewById<MyRoundLayout>(R.id.fourLeftFirstTtRL).setLeftDiagonal(ScreenUtils.dip2px(context, 12F))
                        view.findViewById<NiceImageView>(R.id.fourLeftFirstTtIV).setCornerLeftRadius(12)
                        view.findViewById<MyRoundLayout>(R.id.fourRightFirstTtRL).setRightDiagonal(ScreenUtils.dip2px(context, 12F))
                        view.findViewById<NiceImageView>(R.id.fourRightFirstTtIV).setCornerRightRadius(12)
                        picShow(view.findViewById<NiceImageView>(R.id.fourLeftFirstTtIV), mediaList[0].path)
                        picShow(view.findViewById<NiceImageView>(R.id.fourRightFirstTtIV), mediaList[1].path)
                    }
                    3 -> {
                        view.findViewById<View>(R.id.fourTtLayout).visibility = View.VISIBLE
                        view.findViewById<MyRoundLayout>(R.id.fourLeftSecondTtRL).visibility = View.GONE
                        view.findViewById<MyRoundLayout>(R.id.fourRightSecondTtRL).visibility = View.VISIBLE
                        view.findViewById<MyRoundLayout>(R.id.fourLeftFirstTtRL).setLeftDiagonal(ScreenUtils.dip2px(context, 12F))
                        view.findViewById<NiceImageView>(R.id.fourLeftFirstTtIV).setCornerLeftRadius(12)
                        view.findViewById<MyRoundLayout>(R.id.fourRightFirstTtRL).setDrawTopRight(ScreenUtils.dip2px(context, 12F))
                        view.findViewById<NiceImageView>(R.id.fourRightFirstTtIV).setCornerTopRightRadius(12)
                        view.findViewById<MyRoundLayout>(R.id.fourRightSecondTtRL).setDrawBottomRight(ScreenUtils.dip2px(context, 12F))
                        picShow(view.findViewById<NiceImageView>(R.id.fourLeftFirstTtIV), mediaList[0].path)
                        picShow(view.findViewById<NiceImageView>(R.id.fourRightFirstTtIV), mediaList[1].path)
                        picShow(view.findViewById<NiceImageView>(R.id.fourRightSecondTtIV), mediaList[2].path)
                    }
                    else -> {
                        view.findViewById<View>(R.id.fourTtLayout).visibility = View.VISIBLE
                        view.findViewById<MyRoundLayout>(R.id.fourLeftSecondTtRL).visibility = View.VISIBLE
                        view.findViewById<MyRoundLayout>(R.id.fourRightSecondTtRL).visibility = View.VISIBLE
                        view.findViewById<MyRoundLayout>(R.id.fourLeftFirstTtRL).setDrawTopLeft(ScreenUtils.dip2px(context, 12F))
                        view.findViewById<NiceImageView>(R.id.fourLeftFirstTtIV).setCornerTopLeftRadius(12)
                        view.findViewById<MyRoundLayout>(R.id.fourLeftSecondTtRL).setDrawBottomLeft(ScreenUtils.dip2px(context, 12F))
                        view.findViewById<MyRoundLayout>(R.id.fourRightFirstTtRL).setDrawTopRight(ScreenUtils.dip2px(context, 12F))
                        view.findViewById<NiceImageView>(R.id.fourRightFirstTtIV).setCornerTopRightRadius(12)
                        view.findViewById<MyRoundLayout>(R.id.fourRightSecondTtRL).setDrawBottomRight(ScreenUtils.dip2px(context, 12F))
                        picShow(view.findViewById<NiceImageView>(R.id.fourLeftFirstTtIV), mediaList[0].path)
                        picShow(view.findViewById<NiceImageView>(R.id.fourRightFirstTtIV), mediaList[1].path)
                        picShow(view.findViewById<NiceImageView>(R.id.fourLeftSecondTtIV), mediaList[2].path)
                        picShow(view.findViewById<NiceImageView>(R.id.fourRightSecondTtIV), mediaList[3].path)
                    }
                }
            }
            "INSTAGRAM" -> {
                // A single picture reuses oneFbLayout with the picture's own pixel ratio and no
                // border. A tap there opens DetailActivity, not a preview.
                when(mediaList.size){
                    1 -> {
                        view.findViewById<View>(R.id.oneFbLayout).visibility = View.VISIBLE
                        view.findViewById<View>(R.id.oneFbLayout).layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                            if (mediaList[0].width > 0 && mediaList[0].height > 0){
                                dimensionRatio = "h," + mediaList[0].width + ":" + mediaList[0].height
                            }
                        }
                        view.findViewById<View>(R.id.oneFbLayout).setPadding(0, 0, 0, 0)
                        view.findViewById<AppCompatTextView>(R.id.fbLongImgTagView).visibility = View.GONE
                        view.findViewById<NiceImageView>(R.id.oneFbIV).setBorderWidth(0)
                        picShowCenter(view.findViewById<NiceImageView>(R.id.oneFbIV), mediaList[0].path)
                    }
                    else -> {
                        // Two or more pictures use the carousel with a "1/N" counter and a row of
                        // dots.
                        view.findViewById<RecyclerView>(R.id.insIndicatorLayout).visibility = View.VISIBLE
                        view.findViewById<Banner>(R.id.insImageLayout).visibility = View.VISIBLE
                        view.findViewById<AppCompatTextView>(R.id.insImageCountView).visibility = View.VISIBLE
                        view.findViewById<AppCompatTextView>(R.id.insImageCountView).text = "1/" + mediaList.size
                        // Autoplay starts off. It is turned on in the posted block below only for
                        // up to ten pictures, and turned off again when the last page is selected.
                        view.findViewById<Banner>(R.id.insImageLayout).setAutoPlay(false).setOuterPageChangeListener(object : ViewPager2.OnPageChangeCallback(){
                            @SuppressLint("SetTextI18n")
                            override fun onPageSelected(position: Int) {
                                if (position == mediaList.size-1){
                                    view.findViewById<Banner>(R.id.insImageLayout).setAutoPlay(false)
                                }
                                view.findViewById<AppCompatTextView>(R.id.insImageCountView).text = "${(position + 1)}/${mediaList.size}"
                                // The dots move with the page only for up to ten pictures. With
                                // more, the indicator keeps a fixed width and does not follow.
                                if (mediaList.size <=10){
                                    ImageIndicatorUtils.smoothAutomaticMoveTo(position,view.findViewById<RecyclerView>(R.id.insIndicatorLayout))
                                }
                            }
                        }).setAdapter(object : BannerAdapter<LocalMedia?, BannerAdapter.BannerViewHolder?>(mediaList){
                            override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerAdapter.BannerViewHolder {
                                // Each page gets a plain image view made in code, with mActivity
                                // as context; onBindView fills it through picShow.
                                val imageView= object : AppCompatImageView(mActivity){
                                    override fun onFinishInflate() {
                                        super.onFinishInflate()
                                        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                        setLayerType(View.LAYER_TYPE_SOFTWARE,null)
                                    }
                                }
                                return BannerAdapter.BannerViewHolder(imageView)
                            }

                            override fun onBindView(
                                holder: BannerAdapter.BannerViewHolder?,
                                data: LocalMedia?,
                                position: Int,
                                size: Int
                            ) {
                                // A null LocalMedia path is loaded as an empty string.
                                picShow(holder!!.itemView as AppCompatImageView, data?.path ?: "")
                            }
                        })
                        // The carousel height follows the first picture for every page: a 1080 x
                        // 1350 first picture makes it 1.25 times its width.
                        view.findViewById<Banner>(R.id.insImageLayout).layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                            dimensionRatio = "h," + mediaList[0].width + ":" + mediaList[0].height
                        }
                        // Returning true consumes every touch, so the dots cannot be scrolled by
                        // hand and only move from code.
                        view.findViewById<RecyclerView>(R.id.insIndicatorLayout).setOnTouchListener{ _, _ ->
                            true
                        }
                        view.findViewById<RecyclerView>(R.id.insIndicatorLayout).layoutManager = SmoothScrollLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                        view.findViewById<RecyclerView>(R.id.insIndicatorLayout).adapter = object : BaseViewBindingAdapter<LocalMedia, ItemIndicatorLayoutBinding>(mediaList){
                            override fun onBindItemView(
                                holder: BaseViewBindingViewHolder,
                                binding: ItemIndicatorLayoutBinding,
                                item: LocalMedia
                            ) {
                                // Position 0 shows both the selected marker and the plain dot;
                                // every other position shows the plain dot only. For position 0
                                // the first branch is taken, so the size - 1 branch never applies
                                // to it.
                                when(holder.bindingAdapterPosition){
                                    0 -> {
                                        if (mediaList.size == 1){
                                            holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.VISIBLE
                                            holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.GONE
                                        }else{
                                            holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.VISIBLE
                                            holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.VISIBLE
                                        }
                                    }
                                    mediaList.size-1 -> {
                                        holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.GONE
                                        holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.VISIBLE
                                    }
                                    else -> {
                                        holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.GONE
                                        holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                        // Posted so it runs after the current layout pass. Up to ten pictures give
                        // a width of one 8dp dot per picture (five at density 3 is 120 px) and
                        // turn autoplay on. Eleven to twenty use 11 dot widths, and more than
                        // twenty use 12.
                        view.findViewById<RecyclerView>(R.id.insIndicatorLayout).post{
                            if (mediaList.size <=10){
                                view.findViewById<RecyclerView>(R.id.insIndicatorLayout).layoutParams = LayoutParams(mediaList.size * ScreenUtils.dip2px(context, 8F),ViewGroup.LayoutParams.MATCH_PARENT).apply {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    bottomMargin = mActivity.dp2px(10F)
                                }
                                view.findViewById<Banner>(R.id.insImageLayout).setAutoPlay(true)
                            }else{
                                if (mediaList.size in 11..20){
                                    view.findViewById<RecyclerView>(R.id.insIndicatorLayout).layoutParams = LayoutParams(11 * ScreenUtils.dip2px(context, 8F),ViewGroup.LayoutParams.MATCH_PARENT).apply {
                                        gravity = Gravity.CENTER_HORIZONTAL
                                        bottomMargin = mActivity.dp2px(10F)
                                    }
                                }else{
                                    view.findViewById<RecyclerView>(R.id.insIndicatorLayout).layoutParams = LayoutParams(12 * ScreenUtils.dip2px(context, 8F),ViewGroup.LayoutParams.MATCH_PARENT).apply {
                                        gravity = Gravity.CENTER_HORIZONTAL
                                        bottomMargin = mActivity.dp2px(10F)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            "DOUYIN" -> {
                // Count and dots are shown only for more than one picture; the card itself is
                // always shown for this platform.
                view.findViewById<CardView>(R.id.douyinCardView).visibility = View.VISIBLE
                if (mediaList.size == 1){
                    view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).visibility = View.GONE
                    view.findViewById<LinearLayoutCompat>(R.id.douyinImageCountLL).visibility = View.GONE
                }else{
                    view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).visibility = View.VISIBLE
                    view.findViewById<LinearLayoutCompat>(R.id.douyinImageCountLL).visibility = View.VISIBLE
                }
                // The span count equals the picture count, so every dot gets its own column in one
                // row.
                view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).layoutManager = GridLayoutManager(mActivity, mediaList.size)
                isDouyinPicViewVerticalShow = false                // 只要有一张竖图(高>=宽), 卡片就按竖图比例显示
                for (media in mediaList){
                    // One vertical picture is enough to turn the flag on, and the loop never turns
                    // it back off.
                    if (media.height >= media.width){
                        isDouyinPicViewVerticalShow = true
                    }
                }
                // Same dot binding as the carousel above: the selected marker only on position 0,
                // and with one picture the plain dot is hidden.
                view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).adapter = object : BaseViewBindingAdapter<LocalMedia, ItemIndicatorLayoutBinding>(mediaList){
                    override fun onBindItemView(
                        holder: BaseViewBindingViewHolder,
                        binding: ItemIndicatorLayoutBinding,
                        item: LocalMedia
                    ) {
                        when(holder.bindingAdapterPosition){
                            0 -> {
                                if (mediaList.size == 1){
                                    holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.VISIBLE
                                    holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.GONE
                                }else{
                                    holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.VISIBLE
                                    holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.VISIBLE
                                }
                            }
                            mediaList.size-1 -> {
                                holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.GONE
                                holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.VISIBLE
                            }
                            else -> {
                                holder.getViewBinding<ItemIndicatorLayoutBinding>().selectLayout.visibility = View.GONE
                                holder.getViewBinding<ItemIndicatorLayoutBinding>().indicatorLayout.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // Consumes all touches, so the dots only move through the page callback.
                view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).setOnTouchListener{ _, _ ->
                    true
                }
                // Autoplay starts off and is turned on only when a finger lifts from a page, so
                // the carousel does not advance by itself before the first touch.
                view.findViewById<Banner>(R.id.douyinImageLayout).setAutoPlay(false).setOuterPageChangeListener(object : ViewPager2.OnPageChangeCallback(){
                    @SuppressLint("SetTextI18n")
                    override fun onPageSelected(position: Int) {
                        if (position == mediaList.size-1){
                            view.findViewById<Banner>(R.id.douyinImageLayout).setAutoPlay(false)
                        }

                        // Counter text is "position + 1 / N", for example "2/4" on the second
                        // page.
                        view.findViewById<AppCompatTextView>(R.id.douyinImageCountView).text = "${(position + 1)}/${mediaList.size}"
                        (view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).layoutManager as GridLayoutManager).scrollToPositionWithOffset(position, view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).width / 2 - (mediaList.size * ScreenUtils.dip2px(context, 10F) / 2 + (position) * ScreenUtils.dip2px(context, 10F)))
                    }
                }).setAdapter(object : BannerAdapter<LocalMedia,BannerAdapter.BannerViewHolder>(mediaList){
                    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerAdapter.BannerViewHolder {
                        val imageView= object : AppCompatImageView(mActivity){
                            override fun onFinishInflate() {
                                super.onFinishInflate()
                                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                            }
                        }
                        return BannerAdapter.BannerViewHolder(imageView);
                    }

                    // The touch listener returns false, so the pager and click handling still
                    // receive the events after autoplay is turned on.
                    override fun onBindView(holder: BannerAdapter.BannerViewHolder?, data: LocalMedia, position: Int, size: Int) {
                        picShow(holder!!.itemView as AppCompatImageView, data.path)
                        holder.itemView.setOnTouchListener{ v, event ->
                            if (event.action == MotionEvent.ACTION_UP){
                                view.findViewById<Banner>(R.id.douyinImageLayout).setAutoPlay(true)
                            }
                            false
                        }
                        holder.itemView.setOnClickListener{

                        }
                    }
                })
                // The card is two thirds of (screen width - 20dp). At 1080 px and density 3 that
                // is (1080 - 60) / 3 * 2 = 680 px, so a vertical card (3:4) is about 906 px high
                // and a horizontal one (4:3) is 510 px high.
                if (isDouyinPicViewVerticalShow){
                    view.findViewById<CardView>(R.id.douyinCardView).layoutParams = ConstraintLayout.LayoutParams((ScreenUtils.getScreenWidth(mActivity)-ScreenUtils.dip2px(mActivity, 20F))/3*2, 0).apply {
                        dimensionRatio = "h,3:4"
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        marginStart = ScreenUtils.dip2px(mActivity, 10F)
                    }
                }else{
                    // The horizontal card has the same width as the vertical one but also an end
                    // margin of 10dp.
                    view.findViewById<CardView>(R.id.douyinCardView).layoutParams = ConstraintLayout.LayoutParams((ScreenUtils.getScreenWidth(mActivity)-ScreenUtils.dip2px(mActivity, 20F))/3*2, 0).apply {
                        dimensionRatio = "h,4:3"
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        marginStart = ScreenUtils.dip2px(mActivity, 10F)
                        marginEnd = ScreenUtils.dip2px(mActivity, 10F)
                    }
                }
                // The dot bar is 20dp narrower than the card and 2dp high, pinned to the card's
                // bottom with 10dp margins: 680 - 60 = 620 px wide at density 3.
                view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).layoutParams = ConstraintLayout.LayoutParams((ScreenUtils.getScreenWidth(mActivity)-ScreenUtils.dip2px(mActivity, 20F))/3*2 - ScreenUtils.dip2px(mActivity, 20F), ScreenUtils.dip2px(mActivity, 2F)).apply {
                    startToStart = R.id.douyinCardView
                    endToEnd = R.id.douyinCardView
                    bottomToBottom = R.id.douyinCardView
                    marginStart = ScreenUtils.dip2px(mActivity, 10F)
                    marginEnd = ScreenUtils.dip2px(mActivity, 10F)
                    bottomMargin = ScreenUtils.dip2px(mActivity, 10F)
                }

            }
        }
    }

    /**
     * Replaces only mData; mediaList and the visible arrangement stay as they are, and the new
     * value is seen only by the oneFbIV click.
     */
    fun setLayoutData(mData: MineListDataEntity) {
        this.mData = mData
    }

    // Caps the indicator width at 83dp, otherwise lets it wrap its content
    private fun capInsIndicatorWidth() {
        val indicator = this.view.findViewById<RecyclerView>(R.id.insIndicatorLayout)
        val lp = this.view.findViewById<RecyclerView>(R.id.insIndicatorLayout)
            .layoutParams as ConstraintLayout.LayoutParams
        val width = this.view.findViewById<RecyclerView>(R.id.insIndicatorLayout).width
        lp.width = if (width > dp2px(mActivity, 83f)) dp2px(mActivity, 83f) else ViewGroup.LayoutParams.WRAP_CONTENT
        indicator.layoutParams = lp
    }

    private fun onInsIndicatorLayoutTouch(view: View?, action: MotionEvent?): Boolean {
        return true
    }

    private fun onDouyinIndicatorLayoutTouch(view: View?, action: MotionEvent?): Boolean {
        return true
    }

    /**
     * Crops to fill the view. The request is tied to mActivity through Glide.with, and the default
     * image is shown while loading and when the load fails.
     */
    private fun picShow(iv: AppCompatImageView, path: String) {
        Glide.with(mActivity).load(path).centerCrop().error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img).into(iv)
    }

    /**
     * Same as picShow but scales the whole picture to fit inside the view instead of cropping it.
     */
    internal fun picShowCenter(iv: AppCompatImageView, path: String) {
        Glide.with(mActivity).load(path).fitCenter().error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img).into(iv)
    }

    /**
     * An inner class, so it can use mActivity, picShow and the outer mediaList; its own mData
     * property shadows the outer post field.
     */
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

        /**
         * convertView is never reused, so every call inflates a new item view.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_weibo_pic_grid_item, parent, false)
            // An empty or null path loads nothing, and the item keeps its inflated placeholder
            // state.
            mData[position].path.takeIf { !it.isNullOrEmpty() }?.also {
                if (MediaUtils.isLongImg(mData[position])) {
                    // Indexes the outer mediaList; all shown callers build this adapter from
                    // mediaList, so the index matches mData.
                    if (mediaList[position].width < mediaList[position].height) {
                        // A tall portrait picture is decoded as a centre-cropped Bitmap and set
                        // directly on the item's image view.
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
                        // A long picture that is not taller than wide is loaded normally with
                        // centre crop.
                        picShow(
                            view.findViewById(R.id.weiboGridItemIv),
                            mData[position].path
                        )
                    }
                } else {
                    // Only pictures that are not long hide the long-picture tag; long ones keep
                    // the tag at its inflated visibility.
                    view.findViewById<AppCompatTextView>(R.id.longImgTagView).visibility = View.GONE
                    picShow(view.findViewById(R.id.weiboGridItemIv), mData[position].path)
                }
            }
            return view
        }
    }
}
