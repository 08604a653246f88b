/*
 * Routes chart, time and post data for an analytics screen to one platform-specific helper, chosen
 * by the user's data source. The companion factory builds the router and runs init(), which picks,
 * for that source, either an observe-mode helper or a normal helper based on the activity's
 * isObserve(), and stores it in one lateinit field. Each setter then switches on the same source
 * string and forwards to that field, so calls stay consistent only while source keeps its value. A
 * source matching no branch creates no helper and makes every setter do nothing.
 */
package com.solrobex.utils

import android.view.View

import com.solrobex.api.ChartEntity
import com.solrobex.api.CommentToPostDetailModel
import com.solrobex.api.OauthUserInfo
import com.solrobex.chart.oauth.OauthChartActivity

import java.util.ArrayList
import java.util.HashMap

/**
 * Holds the activity and view handed to whichever helper is built, plus the user info whose source
 * string decides the helper used by every method.
 */
class AnalysisSetDataUtils(val mActivity: OauthChartActivity, val v: View, val data: OauthUserInfo) {

    companion object {
        /**
         * Prefer this factory: constructing the class directly skips init(), so a setter for a
         * known source then reads an unassigned lateinit field and throws
         * UninitializedPropertyAccessException.
         */
        fun init(
            mActivity: OauthChartActivity,
            v: View,
            data: OauthUserInfo
        ): AnalysisSetDataUtils {
            return AnalysisSetDataUtils(mActivity, v, data).apply {
                init()
            }
        }
    }

    /**
     * Only the one field that matches data.source is ever assigned, and the other seven stay
     * unassigned; each setter reads only the field for the current source, so they are never
     * touched.
     */
    private lateinit var mInstagramAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    private lateinit var mTwitterAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    private lateinit var mWeiBoAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    private lateinit var mFacebookAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    private lateinit var mBiliAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    private lateinit var mLinkedinAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    private lateinit var mDouYinAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    private lateinit var mYoutubeAnalysisSetDataUtil: BaseAnalysisSetDataUtil

    /**
     * Matching is exact and case-sensitive. For example, "TWITTER" with isObserve() true stores
     * ObserveTwitterAnalysisSetDataUtil.init(mActivity, v) in mTwitterAnalysisSetDataUtil, while
     * "twitter" falls to the empty else and leaves every field unassigned.
     */
    private fun init() {
        when (data.source) {
            "INSTAGRAM" -> {
                mInstagramAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveInstagramAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    InstagramAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            "TWITTER" -> {
                mTwitterAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveTwitterAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    TwitterAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            "WEIBO" -> {
                mWeiBoAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveWeiBoAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    WeiBoAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            "FACEBOOK" -> {
                mFacebookAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveFacebookAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    FacebookAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            "BILIBILI" -> {
                mBiliAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveBiliAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    BiliAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            "LINKEDIN" -> {
                mLinkedinAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveLinkedinAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    LinkedinAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            "DOUYIN" -> {
                mDouYinAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveDouYinAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    DouYinAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            "GOOGLE" -> {
                // The GOOGLE source fills the Youtube field, and every setter below keeps that
                // same pairing.
                mYoutubeAnalysisSetDataUtil = if (mActivity.isObserve()) {
                    ObserveYoutubeAnalysisSetDataUtil.init(mActivity, v)
                } else {
                    YoutubeAnalysisSetDataUtil.init(mActivity, v)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Forwards the time string unchanged for all eight known sources; an unknown source is
     * ignored.
     */
    fun setTime(time: String) {
        when (data.source) {
            "INSTAGRAM" -> mInstagramAnalysisSetDataUtil.setTime(time)
            "TWITTER" -> mTwitterAnalysisSetDataUtil.setTime(time)
            "WEIBO" -> mWeiBoAnalysisSetDataUtil.setTime(time)
            "FACEBOOK" -> mFacebookAnalysisSetDataUtil.setTime(time)
            "BILIBILI" -> mBiliAnalysisSetDataUtil.setTime(time)
            "LINKEDIN" -> mLinkedinAnalysisSetDataUtil.setTime(time)
            "DOUYIN" -> mDouYinAnalysisSetDataUtil.setTime(time)
            "GOOGLE" -> mYoutubeAnalysisSetDataUtil.setTime(time)
            else -> {}
        }
    }

    /**
     * Covers all eight known sources, like setTime, so aggregation data is never dropped for a
     * source that init() recognises.
     */
    fun setAggregationData(mChartEntity: ChartEntity) {
        when (data.source) {
            "INSTAGRAM" -> mInstagramAnalysisSetDataUtil.setAggregationData(mChartEntity)
            "TWITTER" -> mTwitterAnalysisSetDataUtil.setAggregationData(mChartEntity)
            "WEIBO" -> mWeiBoAnalysisSetDataUtil.setAggregationData(mChartEntity)
            "FACEBOOK" -> mFacebookAnalysisSetDataUtil.setAggregationData(mChartEntity)
            "BILIBILI" -> mBiliAnalysisSetDataUtil.setAggregationData(mChartEntity)
            "LINKEDIN" -> mLinkedinAnalysisSetDataUtil.setAggregationData(mChartEntity)
            "DOUYIN" -> mDouYinAnalysisSetDataUtil.setAggregationData(mChartEntity)
            "GOOGLE" -> mYoutubeAnalysisSetDataUtil.setAggregationData(mChartEntity)
            else -> {}
        }
    }

    /**
     * WEIBO and GOOGLE are absent, so a map passed for them is silently dropped; those two sources
     * take their hot posts through setHotPostList instead.
     */
    fun setHotPost(hostPostData: HashMap<String, CommentToPostDetailModel>) {
        when (data.source) {
            "INSTAGRAM" -> mInstagramAnalysisSetDataUtil.setHotPost(hostPostData)
            "TWITTER" -> mTwitterAnalysisSetDataUtil.setHotPost(hostPostData)
            "FACEBOOK" -> mFacebookAnalysisSetDataUtil.setHotPost(hostPostData)
            "BILIBILI" -> mBiliAnalysisSetDataUtil.setHotPost(hostPostData)
            "LINKEDIN" -> mLinkedinAnalysisSetDataUtil.setHotPost(hostPostData)
            "DOUYIN" -> mDouYinAnalysisSetDataUtil.setHotPost(hostPostData)
            else -> {}
        }
    }

    /**
     * The list form reaches only GOOGLE and WEIBO and does nothing for other sources, which makes
     * it the counterpart of the map-based setHotPost.
     */
    fun setHotPostList(hostPostData: ArrayList<CommentToPostDetailModel>) {
        if (data.source == "GOOGLE") {
            mYoutubeAnalysisSetDataUtil.setHotPost(hostPostData)
        } else if (data.source == "WEIBO") {
            mWeiBoAnalysisSetDataUtil.setHotPost(hostPostData)
        }
    }

    /**
     * Line chart data goes to every known source's helper.
     */
    fun setLineChartData(mChartEntity: ChartEntity) {
        when (data.source) {
            "INSTAGRAM" -> mInstagramAnalysisSetDataUtil.setLineChartData(mChartEntity)
            "TWITTER" -> mTwitterAnalysisSetDataUtil.setLineChartData(mChartEntity)
            "WEIBO" -> mWeiBoAnalysisSetDataUtil.setLineChartData(mChartEntity)
            "FACEBOOK" -> mFacebookAnalysisSetDataUtil.setLineChartData(mChartEntity)
            "BILIBILI" -> mBiliAnalysisSetDataUtil.setLineChartData(mChartEntity)
            "LINKEDIN" -> mLinkedinAnalysisSetDataUtil.setLineChartData(mChartEntity)
            "DOUYIN" -> mDouYinAnalysisSetDataUtil.setLineChartData(mChartEntity)
            "GOOGLE" -> mYoutubeAnalysisSetDataUtil.setLineChartData(mChartEntity)
            else -> {}
        }
    }

    /**
     * Only FACEBOOK and INSTAGRAM receive grouped bar data, and a call for any other source does
     * nothing.
     */
    fun setGroupBarChartData(mChartEntity: ChartEntity) {
        if (data.source == "FACEBOOK") {
            mFacebookAnalysisSetDataUtil.setGroupBarChartData(mChartEntity)
        } else if (data.source == "INSTAGRAM") {
            mInstagramAnalysisSetDataUtil.setGroupBarChartData(mChartEntity)
        }
    }

    /**
     * TWITTER, BILIBILI and GOOGLE are left out, so bar data for those sources is dropped without
     * error.
     */
    fun setBarChartData(mChartEntity: ChartEntity) {
        when (data.source) {
            "INSTAGRAM" -> mInstagramAnalysisSetDataUtil.setBarChartData(mChartEntity)
            "WEIBO" -> mWeiBoAnalysisSetDataUtil.setBarChartData(mChartEntity)
            "FACEBOOK" -> mFacebookAnalysisSetDataUtil.setBarChartData(mChartEntity)
            "LINKEDIN" -> mLinkedinAnalysisSetDataUtil.setBarChartData(mChartEntity)
            "DOUYIN" -> mDouYinAnalysisSetDataUtil.setBarChartData(mChartEntity)
            else -> {}
        }
    }

    /**
     * WEIBO and DOUYIN are left out, so a post list for them is ignored; note that this set
     * differs from both setHotPost and setBarChartData.
     */
    fun setPostList(postList: ArrayList<CommentToPostDetailModel>) {
        when (data.source) {
            "INSTAGRAM" -> mInstagramAnalysisSetDataUtil.setPostList(postList)
            "TWITTER" -> mTwitterAnalysisSetDataUtil.setPostList(postList)
            "FACEBOOK" -> mFacebookAnalysisSetDataUtil.setPostList(postList)
            "BILIBILI" -> mBiliAnalysisSetDataUtil.setPostList(postList)
            "LINKEDIN" -> mLinkedinAnalysisSetDataUtil.setPostList(postList)
            "GOOGLE" -> mYoutubeAnalysisSetDataUtil.setPostList(postList)
            else -> {}
        }
    }

}
