/*
 * Configures one row of the adapter for one social platform. Given a platform key, it shows or
 * hides the row's metric blocks and sets their label texts. Some branches also fill title,
 * category and body text from adapter.mData at the stored position. An instance is built with the
 * view holder, the adapter and a position, then called like a function with the key. It reads
 * mData, isDetail, isHistory and mActivity from the adapter and writes nothing back to it.
 * Body-text click callbacks stop all video players, then either open the detail screen through
 * startDetailActivity, which packs the item and the history flag into an Intent, or click a
 * synopsis view in the same row.
 */
package com.solrobex.index.fragment.mine.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px
import cn.jzvd.JzvdStd
import com.solrobex.R
import com.solrobex.detail.DetailActivity
import com.solrobex.widget.MoreHtmlSpannableCustomLinkMovementMethod
import com.solrobex.widget.MoreHtmlSpannableTextView
import java.io.Serializable

/**
 * Implements the function type (String) -> Unit, so it can be handed to any code that expects a
 * callback taking a platform key. All three constructor values are fixed when the instance is
 * created. The position indexes adapter.mData both when invoke runs and later, whenever a
 * content-click callback fires. The list must therefore still hold an item at that index when the
 * user taps, or the lookup fails at that moment rather than at bind time.
 */
internal class DoThingsTypeHandler(
    private val viewHolder: BaseRecyclerViewAdapter.BaseViewHolder,
    private val adapter: MineAdapter,
    private val position: Int
) : (String) -> Unit {

    /**
     * Each branch sets only the views it names. A view that a branch does not touch keeps the
     * state left by any earlier call on the same holder. That is why most branches set the
     * visibility of every metric block explicitly, VISIBLE or GONE, instead of relying on layout
     * defaults.
     */
    override fun invoke(it: String) {
        // Keys are matched by exact, case-sensitive string equality. There is no else branch, so
        // an unrecognised key, or "facebook" in lower case, leaves the row exactly as it was.
        when (it) {
            //FACEBOOK 需要显示的格式
            "FACEBOOK" -> {
                // In list mode the row shows the favorite, replay and share blocks with the
                // divider. The title, extra row and click block are hidden.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE

                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                // The three labels here are fixed Chinese literals, not string resources. They do
                // not change with the app's resource configuration, unlike most other branches,
                // which call getString.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    "展示次数"
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    "覆盖人数"
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    "互动量"
                // Detail mode keeps the three list-mode blocks, left-aligns them, and adds the
                // second row of fifth to eighth blocks. Of all the branches, this is the only one
                // that shows the eighth block.
                if (adapter.isDetail) {
                    // Gravity.START on each block pushes its children to the start edge instead of
                    // the gravity defined in the layout.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                        View.GONE
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                        View.VISIBLE
                    // The eighth block is made visible here. INSTAGRAM and LINKEDIN hide it, so
                    // which of those keys was bound last decides its state on a reused holder.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.eighthTypeLayout).visibility =
                        View.VISIBLE
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.eighthTypeCountView).visibility =
                        View.VISIBLE

                    // The fifth to eighth labels are also literals, set in the same order as the
                    // blocks: fifth, sixth, seventh, eighth.
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeNameView).text =
                        "心情"
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeNameView).text =
                        "分享"
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeNameView).text =
                        "评论"
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.eighthTypeNameView).text =
                        "其他点击"

                    // Restyle pattern shared by every detail-mode extra block. Horizontal
                    // orientation lays the block's children side by side. START gravity aligns
                    // them left. The count text gets a fixed color and a 5dp start padding,
                    // converted to pixels by dp2px through the adapter's activity.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )

                    // Same restyle as the fifth block, applied to the sixth block and its count
                    // view.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )

                    // Same restyle, applied to the seventh block and its count view.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )

                    // Same restyle, applied to the eighth block. FACEBOOK is the only branch that
                    // restyles all four extra blocks.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.eighthTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.eighthTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.eighthTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.eighthTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )
                }
            }
            //WEIBO 需要显示的格式
            "WEIBO" -> {
                // This branch hides the divider, while most other branches show it. It also sets
                // interactLayout VISIBLE, which the TIKTOK branch hides on the same holder.
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.interactLayout).visibility =
                    View.VISIBLE
                // The extra row stays hidden in both list and detail mode, because this branch
                // never checks isDetail.
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE
                // The block ids do not match what they display here. favoriteNameView shows the
                // relay label, shareNameView the comment label and replayNameView the praise
                // label. The label text, not the id, tells the user what each count means.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    adapter.mActivity.getString(R.string.post_relay)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    adapter.mActivity.getString(R.string.comment)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    adapter.mActivity.getString(R.string.comment_praise)
                // The click block is labeled with a Chinese literal, while the other three labels
                // come from string resources.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text = "阅读"
            }
            //DOUYIN 需要显示的格式
            "DOUYIN" -> {
                //位置信息非空显示
                if (!adapter.mData[position].poiName.isNullOrEmpty()) {
                    // The location row is shown and filled only when poiName is neither null nor
                    // empty. This branch has no path that hides it again.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.douyinLocationLL).visibility =
                        View.VISIBLE
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.locationNameTV).text =
                        adapter.mData[position].poiName
                }
                // Base layout: favorite, share and replay blocks plus the divider are shown. The
                // click block is hidden here but reappears in detail mode further down.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                // As in WEIBO, the ids are mapped to different meanings: favorite shows the share
                // label, share shows the likes label and replay shows the comment label.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    adapter.mActivity.getString(R.string.share)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    adapter.mActivity.getString(R.string.post_likes)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    adapter.mActivity.getString(R.string.comment)
                // Fills contentView from hyperTextContent, with null replaced by an empty string.
                // The integer argument is 3 in detail mode and 2 otherwise. The lambda is the
                // action passed to the view. The same call shape is reused by TIKTOK.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).limitTextViewString(
                    20f, "", adapter.mData[position].hyperTextContent ?: "",
                    viewHolder.itemView.findViewById(R.id.contentView),
                    {
                        // All video players are released before anything else runs, so playback in
                        // this list stops before navigating or expanding.
                        JzvdStd.releaseAllVideos()
                        // In the list, the tap opens the detail screen for this row's item.
                        if (!adapter.isDetail) {
                            startDetailActivity()
                        } else {
                            // Already in detail, the tap is forwarded by calling performClick on
                            // bilibiliSynopsisDetailTV. Whatever click listener that view has then
                            // runs, and with no listener nothing happens.
                            viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV)
                                .performClick()
                        }
                    },
                    if (adapter.isDetail) 3 else 2, "#000000",
                    true,
                    false
                )
                // Detail mode adds the click block with the play label. In list mode it stays
                // hidden from the earlier GONE.
                if (adapter.isDetail) {
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                        View.VISIBLE
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                        adapter.mActivity.getString(R.string.post_play)
                }
            }
            //BILIBILI 需要显示的格式
            "BILIBILI" -> {
                // Builds "label：typeName" from the subregion string resource, a full-width colon
                // and the item's typeName. A null typeName is concatenated as the text "null".
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliCategoryTV).text =
                    SpannableString(adapter.mActivity.getString(R.string.post_subregion) + "：" + adapter.mData[position].typeName)
                        .apply {
                            // The color span covers characters 0 to 3 of the combined text. For a
                            // two-character label, that is the label plus the colon. A label of a
                            // different length shifts which characters get the color.
                            setSpan(
                                ForegroundColorSpan(Color.parseColor("#333333")),
                                0,
                                3,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                // Bilibili posts use the title view instead of the HTML body view. The item's
                // content field goes into bilibiliTitleTV, and contentView is hidden.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).text =
                    adapter.mData[position].content
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                // Sets 20dp of start and end padding on the interact layout, each side converted
                // by dp2px. Vertical padding is set to zero.
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.interactLayout)
                    .setPadding(adapter.mActivity.dp2px(20f), 0, adapter.mActivity.dp2px(20f), 0)
                // List mode shows three blocks labeled relay, comment and likes. The click block
                // and the extra row stay hidden.
                if (!adapter.isDetail) {
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                        View.GONE
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                        View.GONE
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        adapter.mActivity.getString(R.string.post_relay)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                        adapter.mActivity.getString(R.string.comment)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                        adapter.mActivity.getString(R.string.post_likes)
                } else {
                    // Detail mode restyles only the fifth to seventh blocks; the eighth is left
                    // untouched. It then shows the click block and the extra row.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )

                    // Same horizontal, start-aligned, colored-count restyle, applied to the sixth
                    // block.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )


                    // Same restyle, applied to the seventh block.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )

                    // The click block and the extra row become visible only in detail mode for
                    // this key.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                        View.VISIBLE
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                        View.VISIBLE

                    // Detail labels for the main row: play, bullet screen, comment and insert
                    // coin.
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        adapter.mActivity.getString(R.string.post_play)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                        adapter.mActivity.getString(R.string.post_bullet_screen)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                        adapter.mActivity.getString(R.string.comment)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                        adapter.mActivity.getString(R.string.post_insert_coin)

                    // Detail labels for the extra row: collect, likes and relay. These are
                    // meanings that list mode shows in the main row.
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeNameView).text =
                        adapter.mActivity.getString(R.string.podcast_collect)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeNameView).text =
                        adapter.mActivity.getString(R.string.post_likes)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeNameView).text =
                        adapter.mActivity.getString(R.string.post_relay)
                }
            }
            //TIKTOK 需要显示的格式
            "TIKTOK" -> {
                // Hides the whole interaction layout, so no metric blocks are visible for this
                // key. Only the disclosure line and the body text remain.
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.interactLayout).visibility =
                    View.GONE
                // Picks the disclosure text from two flags on the item. Both true gives the
                // combined text. Only brand_content_toggle gives "品牌内容". Only brand_organic_toggle
                // gives "你的品牌". Both false gives "无".
                val type = if (adapter.mData[position].brand_content_toggle && adapter.mData[position].brand_organic_toggle) "你的品牌、品牌内容"
                else if (adapter.mData[position].brand_content_toggle) "品牌内容"
                else if (adapter.mData[position].brand_organic_toggle) "你的品牌"
                else "无"
                // The prefix "披露作品内容：" is six characters plus a full-width colon, seven in total.
                // The span end of 7 therefore colors exactly the prefix and leaves the chosen type
                // text in its default color.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliCategoryTV).text =
                    SpannableString("披露作品内容：$type").apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#333333")),
                            0,
                            7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                // Whether the label-and-category row is shown follows whether the chosen type text
                // is empty.
                if (type.isEmpty()) {
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
                        View.GONE
                } else {
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliLabelAndCategoryLL).visibility =
                        View.VISIBLE
                }
                // Same body-text setup as DOUYIN. It uses hyperTextContent with null replaced by
                // an empty string, the same video release and detail-or-synopsis click action, and
                // 3 or 2 depending on isDetail.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).limitTextViewString(
                    20f, "", adapter.mData[position].hyperTextContent ?: "",
                    viewHolder.itemView.findViewById(R.id.contentView),
                    {
                        JzvdStd.releaseAllVideos()
                        if (!adapter.isDetail) {
                            startDetailActivity()
                        } else {
                            viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliSynopsisDetailTV)
                                .performClick()
                        }
                    },
                    if (adapter.isDetail) 3 else 2, "#000000",
                    true,
                    false
                )
            }
            //YANGSHIPIN 需要显示的格式
            "YANGSHIPIN" -> {
                // Same "label：value" pattern as BILIBILI, using the classify resource and
                // categoryName. The 0 to 3 span again assumes the label length, and a null
                // categoryName appears as "null".
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliCategoryTV).text =
                    SpannableString(adapter.mActivity.getString(R.string.classify) + "：" + adapter.mData[position].categoryName).apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#333333")),
                            0,
                            3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                // Hides every metric block and the divider, so only the category line and the body
                // text show.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.GONE
                // contentView is set VISIBLE explicitly, because BILIBILI, GOOGLE and INSTAGRAM
                // hide it and a holder may have been bound with one of those keys before.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                    View.VISIBLE
                // Uses hyperTopicTitle rather than hyperTextContent. The integer argument is -1 in
                // detail mode and 10 in the list. The boolean argument is !isDetail. The click
                // action always opens the detail screen, even when already in detail mode.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).limitTextViewString(
                    20f, "", adapter.mData[position].hyperTopicTitle ?: "",
                    viewHolder.itemView.findViewById(R.id.contentView),
                    {
                        JzvdStd.releaseAllVideos()
                        startDetailActivity()
                    },
                    if (adapter.isDetail) -1 else 10, "#000000",
                    !adapter.isDetail,
                    false
                )
            }
            //Instagram 需要显示的格式
            "INSTAGRAM" -> {
                // Base layout: the click, favorite and replay blocks and the divider are shown,
                // and the share block is hidden. Video posts turn the share block back on below.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                // Instagram text goes to a separate view. contentView is hidden and insContentView
                // is shown, then filled further down.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.eighthTypeLayout).visibility =
                    View.GONE
                // Non-video labels: favorite shows praise, share shows share and replay shows
                // comment. The click label is also share. Some of these are overwritten for video
                // posts.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    adapter.mActivity.getString(R.string.comment_praise)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    adapter.mActivity.getString(R.string.share)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    adapter.mActivity.getString(R.string.comment)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                    adapter.mActivity.getString(R.string.share)

                //Instagram中视频的显示
                if (adapter.mData[position].contentType == "video") {
                    // Only posts whose contentType is exactly "video" get the share block back.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                        View.VISIBLE
                    // For a video in detail mode, the three main blocks are left-aligned. The
                    // click block is hidden and the extra row shown with share, collect and reach
                    // labels.
                    if (adapter.isDetail) {
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).gravity =
                            Gravity.START
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).gravity =
                            Gravity.START
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).gravity =
                            Gravity.START
                        // The click block is hidden here, so its share label is not visible in
                        // detail mode for videos.
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                            View.GONE
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                            View.VISIBLE
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeNameView).text =
                            adapter.mActivity.getString(R.string.share)
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeNameView).text =
                            adapter.mActivity.getString(R.string.podcast_collect)
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeNameView).text =
                            adapter.mActivity.getString(R.string.override_people_number)

                        // Restyle of the fifth block: horizontal, start-aligned, colored count and
                        // 5dp start padding.
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).orientation =
                            LinearLayoutCompat.HORIZONTAL
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).gravity =
                            Gravity.START
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                            .setTextColor(Color.parseColor("#7D7AF7"))
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                            .setPadding(
                                adapter.mActivity.dp2px(5f),
                                0,
                                0,
                                0
                            )

                        // Same restyle, applied to the sixth block.
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).orientation =
                            LinearLayoutCompat.HORIZONTAL
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).gravity =
                            Gravity.START
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                            .setTextColor(Color.parseColor("#7D7AF7"))
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                            .setPadding(
                                adapter.mActivity.dp2px(5f),
                                0,
                                0,
                                0
                            )

                        // Same restyle, applied to the seventh block. The eighth block was hidden
                        // earlier in this branch.
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).orientation =
                            LinearLayoutCompat.HORIZONTAL
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).gravity =
                            Gravity.START
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                            .setTextColor(Color.parseColor("#7D7AF7"))
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                            .setPadding(
                                adapter.mActivity.dp2px(5f),
                                0,
                                0,
                                0
                            )
                    } else {
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                            View.VISIBLE
                    }
                    // Video labels overwrite those set above. For a video row, favorite reads
                    // play, share reads praise and click reads share. The replay label stays
                    // comment.
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        adapter.mActivity.getString(R.string.post_play)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                        adapter.mActivity.getString(R.string.comment_praise)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                        adapter.mActivity.getString(R.string.share)
                }
                // An empty or null body hides insContentView. The text call below still runs on
                // the hidden view.
                if (adapter.mData[position].hyperTextContent.isNullOrEmpty()) {
                    viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).visibility =
                        View.GONE
                }
                // The text is the author's nickname, a space, then the body. The string template
                // turns a null nickname or a null body into the text "null". The integer argument
                // is -1 in detail mode and 2 otherwise, and the boolean is !isDetail.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView).limitTextViewString(
                    20f, "",
                    "${adapter.mData[position].oauthUser?.nickname} ${adapter.mData[position].hyperTextContent}",
                    viewHolder.itemView.findViewById(R.id.insContentView),
                    {
                        // Unlike DOUYIN and TIKTOK, the tap always opens the detail screen, with
                        // no performClick path in detail mode.
                        JzvdStd.releaseAllVideos()
                        startDetailActivity()
                    },
                    if (adapter.isDetail) -1 else 2, "#000000",
                    !adapter.isDetail,
                    false
                )
                // The movement method is assigned after the text call, on insContentView only. Any
                // movement method that call may have set on this view is replaced.
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.insContentView)
                    .movementMethod = MoreHtmlSpannableCustomLinkMovementMethod().getInstance()
            }
            //LinkedIn 需要显示的格式
            "LINKEDIN" -> {
                // Base layout: the favorite and replay blocks and the divider are shown. The click
                // block, share block, title, extra row and eighth block are hidden.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.eighthTypeLayout).visibility =
                    View.GONE
                // The seventh block is INVISIBLE rather than GONE, so it keeps its space and the
                // fifth and sixth blocks keep their positions.
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).visibility =
                    View.INVISIBLE
                // List mode shows only two counts: praise in the favorite block and comment in the
                // replay block.
                if (!adapter.isDetail) {
                    //点赞数（显示点赞数） 评论数（显示评论数）
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        adapter.mActivity.getString(R.string.comment_praise)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                        adapter.mActivity.getString(R.string.comment)
                } else {
                    // Detail restyle of the fifth block, the same horizontal, start-aligned,
                    // colored-count pattern used by the other keys.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.fifthTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )

                    // Same restyle, applied to the sixth block.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.sixthTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )


                    // Same restyle, applied to the seventh block. The block stays INVISIBLE from
                    // the earlier setting.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).orientation =
                        LinearLayoutCompat.HORIZONTAL
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.seventhTypeLayout).gravity =
                        Gravity.START
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                        .setTextColor(Color.parseColor("#7D7AF7"))
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.seventhTypeCountView)
                        .setPadding(
                            adapter.mActivity.dp2px(5f),
                            0,
                            0,
                            0
                        )

                    // Detail mode adds the share block and the extra row. The three main blocks
                    // then carry viewing counts and time.
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                        View.VISIBLE
                    viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                        View.VISIBLE
                    //点赞数（显示观看次数）  评论数（显示观看人数）  收藏数（显示观看时间）
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                        "观看次数"
                    // The viewer-count and watch-time labels are Chinese literals. The praise and
                    // comment labels below come from resources.
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                        "观看人数"
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                        "观看时间"
                    // Praise and comment move from the main row into the fifth and sixth blocks in
                    // detail mode.
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.fifthTypeNameView).text =
                        adapter.mActivity.getString(R.string.comment_praise)
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.sixthTypeNameView).text =
                        adapter.mActivity.getString(R.string.comment)
                    //非视频，或非组织账号的视频，隐藏观看数据
                    if (adapter.mData[position].contentType != "video" || adapter.mData[position].oauthUser?.linkedinOrganization == false) {
                        // The three viewing blocks are hidden when contentType is not "video", or
                        // when the owner's linkedinOrganization is exactly false. For example,
                        // "image" hides them, while "video" with the flag true keeps them. "video"
                        // with a null oauthUser also keeps them, because null == false is false.
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                            View.GONE
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                            View.GONE
                        viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                            View.GONE
                    }
                }
            }
            //TWITTER
            "TWITTER" -> {
                // Shows favorite and share (relay) with the divider. The click, replay, title and
                // extra row are hidden.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.GONE //评论
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE//转发
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                // The reply label is still set on replayNameView, even though the replay block is
                // hidden in this branch.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    adapter.mActivity.getString(R.string.post_like)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    adapter.mActivity.getString(R.string.post_relay)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    adapter.mActivity.getString(R.string.comment_reply)
            }
            //vk 需要显示的格式
            "VK" -> {
                // All four main blocks and the divider are shown. The title and extra row are
                // hidden, and isDetail does not change this layout.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                // Favorite shows mood, share shows share, replay shows comment and click shows
                // browse.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    adapter.mActivity.getString(R.string.post_mood)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    adapter.mActivity.getString(R.string.share)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    adapter.mActivity.getString(R.string.comment)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                    adapter.mActivity.getString(R.string.post_browse)
            }

            //GOOGLE 需要显示的格式
            "GOOGLE" -> {
                // The title view is shown and filled from videoTitle, and contentView is hidden at
                // the end of the branch. This keeps the post's text to the title only.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.bilibiliTitleTV).text =
                    adapter.mData[position].videoTitle
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                // The click, favorite and replay blocks are shown, and the share block is hidden.
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE

                // Favorite shows the top label, share shows the trample label, replay shows
                // comment and click shows watch.
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.favoriteNameView).text =
                    adapter.mActivity.getString(R.string.post_top)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.shareNameView).text =
                    adapter.mActivity.getString(R.string.post_trample)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.replayNameView).text =
                    adapter.mActivity.getString(R.string.comment)
                viewHolder.itemView.findViewById<AppCompatTextView>(R.id.clickNameView).text =
                    adapter.mActivity.getString(R.string.post_watch)
                viewHolder.itemView.findViewById<MoreHtmlSpannableTextView>(R.id.contentView).visibility =
                    View.GONE
            }
            "PODCAST" -> {
                // Hides the title, every metric block and the divider. The body-text views are
                // left as they were.
                viewHolder.itemView.findViewById<View>(R.id.bilibiliTitleTV).visibility = View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.bilibiliOtherInteractLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.clickLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.favoriteLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.replayLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.shareLayout).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<View>(R.id.lineView).visibility = View.GONE
            }
        }
    }

    // 携带 data 与 isHistory 打开详情页，按参数类型写入 Intent
    private fun startDetailActivity() {
        // The adapter's activity is both the Intent's context and the component that starts the
        // detail screen.
        val activity = adapter.mActivity
        // Two extras are sent. "data" holds the row's current item from mData at the stored
        // position. "isHistory" holds the adapter's flag at the moment of the tap.
        val params = arrayOf<Pair<String, Any?>>(
            "data" to adapter.mData[position],
            "isHistory" to adapter.isHistory
        )
        // An explicit Intent that targets DetailActivity directly.
        val intent = Intent(activity, DetailActivity::class.java)
        for ((key, value) in params) {
            // The first matching branch decides which putExtra overload is used. A value that is
            // both Serializable and Parcelable goes through the Serializable branch, because it
            // comes first. A null value matches no branch and adds no extra.
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Array<*> -> when {
                    // Object arrays are told apart by their runtime element type. An array of any
                    // other element type matches none of these three tests and is not written.
                    value.isArrayOf<CharSequence>() -> intent.putExtra(key, value)
                    value.isArrayOf<String>() -> intent.putExtra(key, value)
                    value.isArrayOf<Parcelable>() -> intent.putExtra(key, value)
                }
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
            }
        }
        // Launches the detail screen from the adapter's activity. The listed extras are all that
        // is sent, with no flags or result request.
        activity.startActivity(intent)
    }
}
