package com.solrobex.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.previewImage
import cn.jzvd.JzvdStd
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.detail.DetailActivity
import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable

class PostImageLayout @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? =
        null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * These lateinit properties must be assigned before a click arrives, or the handler throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mActivity: AppCompatActivity

    private lateinit var mData: MineListDataEntity
    internal lateinit var view: View

    /**
     * Read on each click rather than captured when the listeners are wired, so reassigning it
     * later changes what the previews show. Each index passed to previewImage must be below its
     * size.
     */
    internal lateinit var mediaList: ArrayList<LocalMedia>

    // Wires the click listeners of the image views to their preview and detail actions.
    private fun setListener() {

        // findViewById is resolved once, here, so view must already be assigned and every id below
        // must exist in its layout, or setOnClickListener is called on null and throws.
        view.findViewById<NiceImageView>(R.id.oneTtIV).setOnClickListener {
            mActivity.previewImage(
                0, mediaList
            )
        }

        // The four-image grid is numbered row by row: top-left 0, top-right 1, bottom-left 2,
        // bottom-right 3.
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
        view.findViewById<NiceImageView>(R.id.fourLeftSecondTtIV).setOnClickListener {
            mActivity.previewImage(
                2, mediaList
            )
        }
        view.findViewById<NiceImageView>(R.id.fourRightSecondTtIV).setOnClickListener {
            mActivity.previewImage(
                3, mediaList
            )
        }
        view.findViewById<NiceImageView>(R.id.oneFbIV).setOnClickListener {
            // Only INSTAGRAM posts open the detail screen from this view; every other platform
            // previews the first image instead.
            if (mData.socialPlatform == "INSTAGRAM") {
                // Stops any playing video before leaving, so it does not keep playing behind the
                // detail screen.
                JzvdStd.releaseAllVideos()
                // The keys "data" and "isHistory" are the extra names the detail screen receives.
                val params = arrayOf(
                    "data" to mData,
                    "isHistory" to isHistory()
                )
                val intent = Intent(
                    mActivity,
                    DetailActivity::class.java
                )
                // Put each pair into the intent as an extra of its matching type
                for (pair in params) {
                    // Branches are tested top to bottom and the first match wins, so a value that
                    // is both Serializable and Parcelable is stored as Serializable. A value of
                    // any type not listed is silently left out of the intent.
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
                            // isArrayOf checks the array's runtime element type. An array that
                            // matches none of these three adds no extra.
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
                mActivity.startActivity(intent)
            } else
                mActivity.previewImage(
                    0, mediaList
                )
        }
        view.findViewById<NiceImageView>(R.id.twoFbLeftHorIV)
            .setOnClickListener {
                mActivity.previewImage(0, mediaList)
            }

        view.findViewById<NiceImageView>(R.id.twoFbRightHorIV)
            .setOnClickListener {
                mActivity.previewImage(1, mediaList)
            }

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


}
