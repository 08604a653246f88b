/*
 * Loads one post's detail from the backend for the screen's social platform and fills the detail
 * screen with it, and deletes that post on request. The view interface exposes the hosting
 * activity, the widgets to fill and the platform name, and the presenter reads them all through
 * `v`. On creation the presenter picks a platform endpoint, and a successful response goes to
 * `setPostInfo`, which sets the avatar, name, time and message and then lays out either the video
 * player or the photo grid. `permalinkUrl`, `isPhoto` and `rate` are presenter state written while
 * filling the screen. Each public delete method calls its own platform endpoint and, on success,
 * leaves the screen and posts a string event carrying the post id.
 */
package com.solrobex.detail

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.CommentToPostDetailEntity
import com.solrobex.api.CommentToPostDetailParameter
import com.solrobex.api.DeleteCommentEntity
import com.solrobex.api.DeleteCommentToPostDetailPostParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.MoreHtmlSpannableCustomLinkMovementMethod
import com.solrobex.widget.MoreHtmlSpannableTextView
import com.solrobex.widget.MyVideoPlayerView
import com.solrobex.widget.PostImageLayout
import com.luck.picture.lib.tools.ScreenUtils
import org.greenrobot.eventbus.EventBus

/**
 * Groups the view contract and its presenter for the post detail screen; the class holds no state
 * of its own.
 */
class CommentToPostDetailContract {

    /**
     * Everything the presenter touches goes through these members, so a screen implementing it
     * must have all these widgets created before `onCreateView` runs.
     */
    interface CommentToPostDetailView : BaseContract.BaseView {
        val mActivity: CommentToPostDetailActivity
        val mFaceView: AppCompatImageView
        val mTypeView: AppCompatImageView
        val mNicknameView: AppCompatTextView
        val mTimeView: AppCompatTextView
        val mContentView: MoreHtmlSpannableTextView
        val mVideoLayout: FrameLayout
        val mVideoView: MyVideoPlayerView
        /**
         * Compared with exact upper-case strings below, both when choosing the load endpoint and
         * when sizing videos.
         */
        val platformType: String
    }

    /**
     * Constructed with the view it fills; `v` is public, so callers of the presenter can also
     * reach the view through it.
     */
    class CommentToPostDetailPresenter(val v: CommentToPostDetailView) :
        BaseContract.BasePresenter<CommentToPostDetailView>(v) {
        override fun onClick(v: View) {

        }

        /**
         * Holds the permalink of the loaded post; it stays an empty string until a successful load
         * reaches `setPostInfo`.
         */
        var permalinkUrl = ""
        /**
         * Set while scanning attachments; it decides whether the photo grid is filled after the
         * scan.
         */
        private var isPhoto = false
        /**
         * Aspect ratio of the first attachment, width over height, passed to the photo grid as
         * text.
         */
        private var rate: Float = 0f
        override fun onCreateView() {
            // Only these three platform values start a request; any other value loads nothing and
            // the views keep whatever they had before.
            when (v.platformType) {
                "WEIBO" -> getWeiboCommentToPostDetailInfo()
                "FACEBOOK" -> getCommentToPostDetailInfo()
                "LINKEDIN" -> getLinkedInCommentToPostDetailInfo()
            }
        }

        /**
         * The three load methods differ only in the service call; each passes the activity's
         * `postId`, or an empty string when it is null.
         */
        private fun getCommentToPostDetailInfo() {
            sendRequest(
                v.mActivity,
                true,
                {
                    // A response of another type, or one with `succ` false, is dropped without
                    // feedback; only the failure callback shows a toast.
                    if (it is CommentToPostDetailEntity) {
                        if (it.succ) {
                            setPostInfo(it)
                        }
                    }
                },
                {
                    v.mActivity.showToast("请求失败")
                },
                {

                },
                v.getRequestInstance().create(KrorainaService::class.java).commentToPostDetail(
                    CommentToPostDetailParameter(v.mActivity.postId ?: "")
                )
            )
        }

        /**
         * Same flow as the default loader, using the LinkedIn endpoint.
         */
        private fun getLinkedInCommentToPostDetailInfo() {
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is CommentToPostDetailEntity) {
                        if (it.succ) {
                            setPostInfo(it)
                        }
                    }
                },
                {
                    v.mActivity.showToast("请求失败")
                },
                {

                },
                v.getRequestInstance().create(KrorainaService::class.java).linkedIncommentToPostDetail(
                    CommentToPostDetailParameter(v.mActivity.postId ?: "")
                )
            )
        }

        /**
         * Same flow as the default loader, using the Weibo endpoint.
         */
        private fun getWeiboCommentToPostDetailInfo() {
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is CommentToPostDetailEntity) {
                        if (it.succ) {
                            setPostInfo(it)
                        }
                    }
                },
                {
                    v.mActivity.showToast("请求失败")
                },
                {

                },
                v.getRequestInstance().create(KrorainaService::class.java).weibocommentToPostDetail(
                    CommentToPostDetailParameter(v.mActivity.postId ?: "")
                )
            )
        }

        /**
         * Fills every view from one successful response; it runs once per load and assumes `data`
         * and its fields are present.
         */
        private fun setPostInfo(mCommentToPostDetailEntity: CommentToPostDetailEntity) {
            // The response's `enableDelete` flag goes to the activity when it builds the more
            // dialog.
            v.mActivity.createMoreDialog(mCommentToPostDetailEntity.data.enableDelete)
            // Circle-cropped avatar; the default face icon shows while loading and when the load
            // fails.
            Glide.with(v.mActivity).load(mCommentToPostDetailEntity.data.picture).circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(v.mFaceView)
            // The platform icon is set from `platformType`; when the callback is given "GOOGLE" it
            // hides the message view. If it runs before the visibility check further down, that
            // check overrides it.
            setOauthSource(v.platformType, v.mTypeView, 0) {
                if (it == "GOOGLE") {
                    v.mContentView.visibility = View.GONE
                }
            }
            v.mNicknameView.text = mCommentToPostDetailEntity.data.name
            // Every "." in the formatted time becomes "-", for example "a.b.c" shows as "a-b-c".
            v.mTimeView.text = mCommentToPostDetailEntity.data.formatTime.replace(".","-")

            // An empty message hides the content view, but the text is still passed to the limiter
            // below.
            if (mCommentToPostDetailEntity.data.hyperTextMessage.length == 0) {
                v.mContentView.visibility = View.GONE
            } else {
                v.mContentView.visibility = View.VISIBLE
            }
            v.mContentView.limitTextViewString(
                20f,
                "",
                mCommentToPostDetailEntity.data.hyperTextMessage ?: "",
                v.mContentView,
                null,
                -1,
                "#438aff",
                false,
                false
            )
            // Set after the text is in place, so the view uses this movement method for its
            // spanned content.
            v.mContentView.setMovementMethod(MoreHtmlSpannableCustomLinkMovementMethod().getInstance())

            permalinkUrl = mCommentToPostDetailEntity.data.permalink_url

            // Reset before the scan so the flag only reflects this response's attachments.
            isPhoto = false
            // Each attachment sets the visibility of the video area and the photo grid in turn, so
            // the last attachment's type decides which one shows, while `isPhoto` stays true once
            // any photo is seen.
            mCommentToPostDetailEntity.data.storyAttachments.forEach { model ->
                when (model.type) {
                    "video", "reels" -> {
                        v.mVideoLayout.visibility = View.VISIBLE
                        v.mActivity.findViewById<PostImageLayout>(R.id.picCl).visibility =
                            View.GONE
                        // Both sizes must be present and not "0" to compute a size; otherwise the
                        // fixed 188 dp default height is used.
                        if (!model.width.isNullOrEmpty() && !model.height.isNullOrEmpty() && model.width != "0" && model.height != "0") {
                            if (v.platformType == "BILIBILI" || v.platformType == "YANGSHIPIN") {
                                // For these platforms the player takes the full width and a height
                                // of the available width divided by 1.7777778. With a 1080 px
                                // screen and 20 dp equal to 60 px, 1020 / 1.7777778 gives 573 px.
                                val width =
                                    (ScreenUtils.getScreenWidth(v.mActivity) - dp2px(v.mActivity, 20f)) / 3
                                var params = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ((ScreenUtils.getScreenWidth(v.mActivity) - dp2px(
                                        v.mActivity, 20F
                                    )) / 1.7777778f).toInt()
                                )
                                v.mVideoView.layoutParams = params
                                //设置封面的位置
                                val params2 = RelativeLayout.LayoutParams(
                                    ScreenUtils.getScreenWidth(v.mActivity) - dp2px(
                                        v.mActivity,
                                        20F
                                    ),
                                    ((ScreenUtils.getScreenWidth(v.mActivity) - dp2px(
                                        v.mActivity, 20F
                                    )) / 1.7777778f).toInt()
                                )
                                v.mVideoView.posterImageView.layoutParams = params2
                            } else {

                                // Two thirds of the available width, with integer division first.
                                // With 1020 px available, 1020 / 3 = 340, so the width is 680 px.
                                val itemWidth =
                                    ((ScreenUtils.getScreenWidth(v.mActivity) - dp2px(
                                        v.mActivity,
                                        20f
                                    )) / 3) * 2

                                // This local `rate` shadows the field, so sizing a video never
                                // changes the rate sent to the photo grid.
                                var rate =
                                    model.width!!.toFloat() / model.height!!.toFloat()

                                // Wide or square video fills the width, and the height is the
                                // width divided by the ratio. A 1920×1080 video gives a ratio of
                                // about 1.78, so 1020 px becomes about 573 px high.
                                if (rate >= 1f) {
                                    var itemHeight =
                                        ((ScreenUtils.getScreenWidth(v.mActivity) - dp2px(
                                            v.mActivity, 20F
                                        ))) / rate
                                    var params = FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        itemHeight.toInt()
                                    )
                                    v.mVideoView.layoutParams = params

                                    val params2 = RelativeLayout.LayoutParams(
                                        ScreenUtils.getScreenWidth(v.mActivity) - dp2px(
                                            v.mActivity,
                                            20F
                                        ),
                                        itemHeight.toInt()
                                    )
                                    v.mVideoView.posterImageView.layoutParams = params2
                                } else {
                                    // Tall video uses the two-thirds width, and its height grows
                                    // with the inverse ratio. A 720×1280 video gives 0.5625, so
                                    // 680 / 0.5625 ≈ 1208.9, stored as 1208 px.
                                    var itemHeight = itemWidth / rate
                                    val params = FrameLayout.LayoutParams(
                                        itemWidth.toInt(),
                                        itemHeight.toInt()
                                    )
                                    // The player and its poster image get the same width and
                                    // height so the poster covers the player exactly.
                                    v.mVideoView.layoutParams = params

                                    //设置封面的位置
                                    val params2 = RelativeLayout.LayoutParams(
                                        itemWidth.toInt(),
                                        itemHeight.toInt()
                                    )
                                    v.mVideoView.posterImageView.layoutParams = params2
                                }

                            }


                        } else {
                            //宽高未知时使用默认高度
                            val params = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                dp2px(v.mActivity, 188F)
                            )
                            v.mVideoView.layoutParams = params
                            //设置封面的位置
                            val params2 = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                dp2px(v.mActivity, 188F)
                            )
                            v.mVideoView.posterImageView.layoutParams = params2
                        }

                        // The player is given the attachment URL and an empty title; a later video
                        // attachment replaces an earlier one.
                        v.mVideoView.setUp(model.url, "")

                        // The poster loads from the video URL with a snapshot processing query
                        // appended, and the default video icon shows while loading or on error.
                        Glide.with(v.mActivity)
                            .load(model.url + "?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto")
                            .centerCrop()
                            .error(R.mipmap.icon_default_video)
                            .placeholder(R.mipmap.icon_default_video)
                            .into(v.mVideoView.posterImageView)

                    }
                    "photo" -> {
                        v.mVideoLayout.visibility = View.GONE
                        v.mActivity.findViewById<PostImageLayout>(R.id.picCl).visibility =
                            View.VISIBLE
                        // Only flags the photo here; the grid is filled once, after every
                        // attachment has been seen.
                        isPhoto = true
                    }
                }
            }

            if (isPhoto) {
                // The grid is looked up by id on the activity, not through the view interface, so
                // the layout must contain `picCl`.
                val picCl = v.mActivity.findViewById<com.solrobex.widget.PostImageLayout>(R.id.picCl)
                val imageList = arrayListOf<UploadMediaObjInfoEntity>()
                // Every attachment is added here, not only photos. Its index matches its entry in
                // resourcesUrl below.
                mCommentToPostDetailEntity.data.storyAttachments.forEachIndexed { index, model ->
                    if (index == 0) rate = (model.width ?: "0").toFloat() / (model.height ?: "1").toFloat()
                    imageList.add(
                        UploadMediaObjInfoEntity(
                            url = model.url,
                            width = model.width,
                            height = model.height,
                            resourceType = model.type
                        )
                    )
                }
                // `resourcesUrl` and `resourceInfos` are built from the same list in the same
                // order, so index i refers to the same attachment in both. For a first attachment
                // of 1080×1350, `rate` becomes 0.8 and is passed as "0.8".
                picCl.setData(
                    v.mActivity,
                    MineListDataEntity(
                        resourcesUrl = arrayListOf<String>().apply {
                            mCommentToPostDetailEntity.data.storyAttachments.forEach {
                                add(it.url)
                            }
                        },
                        resourceInfos = imageList,
                        socialPlatform = mCommentToPostDetailEntity.data.platformName,
                        rate = rate.toString()

                    ),
                    true,
                    false
                )
            }
        }

        /**
         * Deletes a post from the default endpoint. A request failure shows the delete-failure
         * string, and the last callback dismisses the activity's loading dialog.
         */
        fun deletePost() {
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is DeleteCommentEntity) {
                        // Success needs two checks: `succ` on the response, then `data.success`
                        // equal to true. A null `data.success` counts as a refusal and shows
                        // `data.message`.
                        if (!it.succ) {
                            v.mActivity.showToast(it.msg)
                        } else {
                            if (it.data.success == true) {
                                // Leaves the screen first, then posts
                                // "deleteCommentToPostDetailPost:" followed by the post id, so
                                // EventBus subscribers can drop the deleted post.
                                v.mActivity.onBackPressed()
                                EventBus.getDefault()
                                    .post("deleteCommentToPostDetailPost:${v.mActivity.postId}")
                            } else {
                                v.mActivity.showToast(it.data.message)
                            }
                        }
                    }
                },
                {
                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_delete_failure))
                },
                {
                    v.mActivity.loadingDialog.dismiss()
                },
                v.getRequestInstance().create(KrorainaService::class.java).deleteCommentToPostDetailPost(
                    DeleteCommentToPostDetailPostParameter(v.mActivity.postId ?: "")
                )
            )
        }

        /**
         * The LinkedIn endpoint replies with `EmptyEntity`, so `succ` alone decides success. The
         * event and the toasts are the same as in the default delete.
         */
        fun deleteLinkedInPost() {
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            v.mActivity.onBackPressed()
                            EventBus.getDefault()
                                .post("deleteCommentToPostDetailPost:${v.mActivity.postId}")
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_delete_failure))
                },
                {
                    v.mActivity.loadingDialog.dismiss()
                },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .deleteLinkedInCommentToPostDetailPost(
                        DeleteCommentToPostDetailPostParameter(v.mActivity.postId ?: "")
                    )
            )
        }

        /**
         * Same flow as the LinkedIn delete, using the Weibo endpoint; a response of any other type
         * is ignored.
         */
        fun deleteWeiboPost() {
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            v.mActivity.onBackPressed()
                            EventBus.getDefault()
                                .post("deleteCommentToPostDetailPost:${v.mActivity.postId}")
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {
                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_delete_failure))
                },
                {
                    v.mActivity.loadingDialog.dismiss()
                },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .deleteWeiboCommentToPostDetailPost(
                        DeleteCommentToPostDetailPostParameter(v.mActivity.postId ?: "")
                    )
            )
        }
    }

}
