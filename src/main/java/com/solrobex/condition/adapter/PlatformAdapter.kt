/*
 * Backs a list or grid of social platforms, drawing each row as a platform icon in a checked or
 * unchecked form. The caller supplies two lists. tempData sets the row count and holds the names
 * that choose the icons, while getItem and the data property index into originalData at the same
 * positions. checkPosition marks the single highlighted row: the caller sets it, then calls
 * setData or notifyDataSetChanged so that getView redraws the rows.
 */
package com.solrobex.condition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatImageView
import com.solrobex.R
import com.solrobex.api.TeamWithSocialAccountMembersPlatformInfoEntity

class PlatformAdapter : BaseAdapter {
    /**
     * Index of the highlighted row, where -1 means none; no position ever equals -1, so every icon
     * is drawn unchecked until the caller sets a real index.
     */
    var checkPosition = -1
    /**
     * Rows that are actually drawn: getCount and getView both read this list.
     */
    lateinit var tempData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>
    /**
     * getItem and data index into this list with the same positions that getView uses on tempData.
     */
    lateinit var originalData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>
    /**
     * Only the three-argument constructor sets this; getView inflates every row with it.
     */
    private lateinit var mContext: Context

    constructor(
        data: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>,
        mContext: Context,
        originalData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>,
    ) {
        tempData = data
        this.originalData = originalData
        this.mContext = mContext
    }

    /**
     * Leaves every lateinit field unset, so getCount throws UninitializedPropertyAccessException
     * if it is called before setData has run.
     */
    constructor()

    override fun getCount(): Int {
        return tempData.size
    }

    override fun getItem(position: Int): Any {
        // Reads originalData rather than tempData, so a position must be valid in both lists.
        return originalData[position]

    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so a row's id changes whenever setData reorders the lists.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call and convertView is ignored, so no visibility or
        // image carries over from an earlier row, and the else branch needs no VISIBLE reset.
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_post_platform, parent, false)

        // The match is exact and case-sensitive on the tempData name; a name such as "TikTok"
        // would fall through to the else branch.
        val name = tempData[position].name
        // Pick the checked or unchecked icon of the platform; unknown platforms hide the icon
        when (name) {
            "TIKTOK" -> {
                // Only the row whose index equals checkPosition gets the _check image. With
                // checkPosition 2, row 2 draws its check icon and every other row draws its
                // uncheck icon; each branch below follows the same rule.
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_tiktok_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_tiktok_uncheck)
                }
            }

            "INSTAGRAM" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_instagram_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_instagram_uncheck)
                }
            }

            "TWITTER" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_twitter_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_twitter_uncheck)
                }
            }

            "VK" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_vk_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_vk_uncheck)
                }
            }

            "全部" -> {
                // The "全部" entry maps to the icon pair named all.
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_all_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_all_uncheck)
                }
            }

            "WEIBO" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_weibo_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_weibo_uncheck)
                }
            }

            "PODCAST" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_podcast_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_podcast_uncheck)
                }
            }

            "FACEBOOK" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_facebook_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_facebook_uncheck)
                }
            }

            "BILIBILI" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_bilibili_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_bilibili_uncheck)
                }
            }

            "LINKEDIN" -> {
                // LINKEDIN rows use the icon pair named linked.
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_linked_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_linked_uncheck)
                }
            }

            "YANGSHIPIN" -> {
                // YANGSHIPIN rows use the icon pair named cctv.
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_cctv_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_cctv_uncheck)
                }
            }

            "DOUYIN" -> {
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_douyin_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_douyin_uncheck)
                }
            }

            "GOOGLE" -> {
                // GOOGLE rows use the icon pair named youtube.
                if (checkPosition == position) {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_youtube_check)
                } else {
                    view.findViewById<AppCompatImageView>(R.id.statusView).setImageResource(R.mipmap.icon_all_condition_youtube_uncheck)
                }
            }

            else -> {
                view.findViewById<AppCompatImageView>(R.id.statusView).visibility = View.GONE
            }
        }
        return view
    }

    /**
     * Replaces both list references without copying them, so later changes to the caller's lists
     * appear on the next redraw. notifyDataSetChanged then makes the attached view rebuild its
     * rows. checkPosition is kept as it was, so the caller must set it again if the new lists
     * differ.
     */
    fun setData(
        data: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>,
        originalData: ArrayList<TeamWithSocialAccountMembersPlatformInfoEntity>,
    ) {
        tempData = data
        this.originalData = originalData
        notifyDataSetChanged()
    }

    /**
     * With an empty originalData this returns a new entity built from an empty string and an empty
     * list instead of indexing into the list. Otherwise checkPosition must already point inside
     * originalData; while it is still -1, indexing throws IndexOutOfBoundsException.
     */
    val data: TeamWithSocialAccountMembersPlatformInfoEntity get() {
        return if (originalData.isEmpty()) {
            TeamWithSocialAccountMembersPlatformInfoEntity(
                "",
                ArrayList()
            )
        } else {
            originalData[checkPosition]
        }
    }
}
