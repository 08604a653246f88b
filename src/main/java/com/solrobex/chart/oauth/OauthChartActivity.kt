/*
 * Shows the analytics screen for one linked social account. It reads the account, period and date
 * range from the launching intent, picks the time zone, metrics and layout for that platform, and
 * asks the presenter to fetch chart data. The intent values go into presenter fields (period,
 * calendarStartTime, calendarEndTime), and initData then turns them into a concrete yyyy-MM-dd
 * range and starts the fetch. The title bar opens an account picker; picking an account replaces
 * data and runs initData again, so each switch rebuilds the layout, metrics and dates from
 * scratch. In observe mode the picker list comes from dataList, which is loaded over the network
 * when empty, and the observe aggregation call is used instead.
 */
package com.solrobex.chart.oauth

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.get
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import com.bumptech.glide.Glide
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.OauthUserInfo
import com.solrobex.api.OauthUserListEntity
import com.solrobex.api.ObserveOauthListParameter
import com.solrobex.chart.dialog.OauthPlatformListDialog
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.utils.AnalysisSetDataUtils
import com.solrobex.utils.setOauthSource
import java.util.Calendar
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

/**
 * View side of the contract. The presenter holds the fetch state (period, date range, metric lists
 * and time zone offset), and this class writes that state before each request.
 */
class OauthChartActivity :
    KrorainaBaseActivity<OauthChartActivityContract.OauthChartActivityPresenter,
        OauthChartActivityContract.OauthChartActivityView>(),
    OauthChartActivityContract.OauthChartActivityView {

    /**
     * Lazy self reference that satisfies the base class's mActivity member; it is always this
     * instance.
     */
    override val mActivity: OauthChartActivity by lazy { this }

    override fun getPresenterInstance() = OauthChartActivityContract.OauthChartActivityPresenter(this)

    /**
     * Hands the base class's Retrofit to the presenter side; observeOauthList builds its service
     * from the same getRetrofit().
     */
    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * The explicit isObserve() function below would clash on the JVM with this Boolean property's
     * default getter, which is also named isObserve. Renaming the getter to isObserveValue avoids
     * that clash. The value is read once from the intent and is false when the extra is missing.
     */
    @get:JvmName("isObserveValue")
    val isObserve by lazy {
        intent.getBooleanExtra("isObserve", false)
    }
    fun isObserve() = isObserve

    /**
     * Rebuilt by every initData call around the freshly inflated platform layout, so it is only
     * usable after the first initData.
     */
    lateinit var mAnalysisSetDataUtils: AnalysisSetDataUtils

    /**
     * Created on first access. eventPost dismisses it on the "closeLoading" message, and that
     * access creates the dialog if nothing has touched it before.
     */
    val loadingFragmentDialog by lazy {
        LoadingFragmentDialog
            .getInstance("正在加载", true)
    }


    /**
     * Platform time zone used to compute the default date range. initData reads it after the
     * source callback, so one of the source branches must have assigned it before that point.
     */
    lateinit var timeZone: TimeZone

    /**
     * Currently shown account; it is replaced whenever the user picks another account from the
     * dialog.
     */
    lateinit var data: OauthUserInfo
    /**
     * Observe-mode account list for the picker. When it is null or empty, initData fetches it
     * through observeOauthList.
     */
    var dataList: ArrayList<OauthUserInfo>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so events posted during setup still reach eventPost;
        // the matching unregister is in onBackPressed or onDestroy.
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_oauth_chart)


        // Required extra: if "data" is missing, the non-null cast throws.
        data = intent.getSerializableExtra("data") as OauthUserInfo
        // Unchecked cast; a missing extra stays null rather than throwing.
        dataList = intent.getSerializableExtra("dataList") as ArrayList<OauthUserInfo>?
        getMPresenter().period = intent.getStringExtra("period") ?: "week"
        getMPresenter().calendarStartTime = intent.getStringExtra("calendarStartTime") ?: "/"
        getMPresenter().calendarEndTime = intent.getStringExtra("calendarEndTime") ?: "/"
        // Must follow the presenter assignments above, because initData reads period to choose the
        // range.
        initData()
        findViewById<AppCompatImageView>(R.id.closeIV)
            .setOnClickListener { onBackPressed() }

        // A title tap toggles the account picker. isPopShow records whether this code last showed
        // the dialog, so a second tap dismisses it instead of showing it again.
        findViewById<LinearLayoutCompat>(R.id.titleLayout).setOnClickListener {
            if (isPopShow) {
                isPopShow = false
                mPlatformListDialog.dismiss()
            } else {
                isPopShow = true
                // The arrow flips while the list is open; the lambda given to the dialog's
                // constructor sets it back to 0.
                findViewById<AppCompatImageView>(R.id.arrowView).rotation = 180f
                // Observe mode lists the accounts from dataList, and otherwise the chart list held
                // by IndexActivity; either source falls back to an empty list when null. The
                // current account id is passed along with the toolbar anchor.
                mPlatformListDialog.show(
                    this@OauthChartActivity.findViewById(R.id.toolbarLayout),
                    if(isObserve) dataList ?: arrayListOf()
                    else IndexActivity.getOAuthInfoChartListData()?.data?: arrayListOf(),
                    this@OauthChartActivity.data.id
                ) {
                    // Picking an account swaps data and reruns initData, which redoes the title,
                    // metrics, layout, range and fetch for the new account before the dialog
                    // closes.
                    data = it
                    initData()
                    mPlatformListDialog.dismiss()
                    this@OauthChartActivity.isPopShow = false
                }
            }
        }
    }


    // Loads the observed account list, then requests the observe aggregation data
    private fun observeOauthList(){
        // The first lambda stores the list only for an OauthUserListEntity with succ true and code
        // 200, so a failed response leaves dataList unchanged. The second lambda ignores errors,
        // and the third starts getObserveAggregationData. The range appends start-of-day and
        // end-of-day times to the presenter dates, e.g. yyyy-MM-dd-00:00:00 to
        // yyyy-MM-dd-23:59:59. The period argument is fixed to "week" whatever the presenter
        // period holds.
        sendRequest(
            false,
            {
                if(it is OauthUserListEntity){
                    if (it.succ && it.code == 200) {
                        this@OauthChartActivity.dataList = it.data
                    }
                }
            },
            {
            },
            { getMPresenter().getObserveAggregationData() },
            getRetrofit().create(KrorainaService::class.java).observeOauthList(ObserveOauthListParameter(
                getMPresenter().calendarStartTime+"-00:00:00",
                getMPresenter().calendarEndTime+"-23:59:59",
                "platform",
                "week",
                ""
            ))
        )
    }

    /**
     * True from a title tap that shows the dialog until the next tap or account pick. The dialog's
     * own constructor callback does not reset it.
     */
    private var isPopShow = false

    /**
     * Built on the first title tap; its trailing lambda only resets the arrow rotation.
     */
    private val mPlatformListDialog by lazy {
        OauthPlatformListDialog(
            this as AppCompatActivity
        ) {
            findViewById<AppCompatImageView>(R.id.arrowView).rotation = 0f
        }
    }
    /**
     * Shared inflater for the platform layouts that are swapped into analysisLayout.
     */
    val infalter by lazy {
        LayoutInflater.from(this)
    }


    internal fun initData() {
        findViewById<AppCompatTextView>(R.id.titleTV).text = data.nickname
        // Cleared first because the WEIBO, LINKEDIN and DOUYIN branches never set the grouped bar
        // metric. Without this, a previous account's "age_gender" would carry over when switching
        // to one of them.
        getMPresenter().setGroupBarChartMetric("")
        // The callback receives the platform name. Each branch sets the date time zone, the
        // presenter's offset string ("-07", "+08" or "Z"), the metric lists for observed or owned
        // accounts, and the platform layout. A value that matches no branch changes none of these,
        // leaving the previous account's layout and metrics in place.
        data.source.setOauthSource(findViewById<AppCompatImageView>(R.id.typeView), 0) {
            when (it) {
                "INSTAGRAM" -> {
                    // GMT-7 drives the local date math, and "-07" is the same offset as sent to
                    // the presenter.
                    timeZone = TimeZone.getTimeZone("GMT-7")
                    getMPresenter().setTimeZone("-07")
                    // Observe mode asks for a shorter metric set with no bar or grouped charts.
                    // Owned accounts add reach, profile views, shares, engagement and audience
                    // breakdowns by city, country and age/gender.
                    if(isObserve) {
                        //									聚合指标
                        getMPresenter().setAggregationMetric("favouriteCount,commentCount,fansGrowth,postCount")
                        //									条形图指标
                        getMPresenter().setBarChartMetric("")
                        //									曲线图指标
                        getMPresenter().setLineChartMetric("favouriteCount,commentCount,fansGrowth,postCount")
                        //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")
                    } else {
                        //									聚合指标
                        getMPresenter().setAggregationMetric("reach,profileViews,favouriteCount,commentCount,shareCount,fansCount,fansGrowth,postCount,engagement")
                        //									条形图指标
                        getMPresenter().setBarChartMetric("fans_city,fans_country")
                        //									曲线图指标
                        getMPresenter().setLineChartMetric("reach,profileViews,favouriteCount,commentCount,shareCount,fansCount,fansGrowth,postCount,engagement")
                        //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("age_gender")
                    }

                    // Cleared before adding so analysisLayout always holds exactly one child,
                    // since initData later reads child 0 for AnalysisSetDataUtils. Inflating with
                    // a null parent drops the root's layout_ attributes.
                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_instagram_chart,
                            null
                        )
                    )
                }
                "TWITTER" -> {
                    timeZone = TimeZone.getTimeZone("GMT-7")
                    getMPresenter().setTimeZone("-07")
                    if(isObserve) {
                        //									聚合指标
                        getMPresenter().setAggregationMetric("favouriteCount,shareCount,fansCount,fansGrowth,postCount")
                        //									条形图指标
                        getMPresenter().setBarChartMetric("")
                        //									曲线图指标
                        getMPresenter().setLineChartMetric("favouriteCount,shareCount,fansCount,fansGrowth,postCount")
                        //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")
                    } else {
                        //									聚合指标
                        getMPresenter().setAggregationMetric("favouriteCount,shareCount,fansCount,fansGrowth,postCount,engagement")
                        //									条形图指标
                        getMPresenter().setBarChartMetric("")
                        //									曲线图指标
                        getMPresenter().setLineChartMetric("favouriteCount,shareCount,fansCount,fansGrowth,postCount,engagement")
                        //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")
                    }

                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_twitter_chart,
                            null
                        )
                    )
                    // Twitter forces a week range: start 7 days ago and end yesterday in GMT-7,
                    // with period set to "week". Because period is now "week", the range code
                    // further down recomputes the same two dates from timeZone. The lasting effect
                    // is that a day, days_28 or customize period from the intent is replaced by
                    // week.
                    val mTimeZone = TimeZone.getTimeZone("GMT-7")

                    getMPresenter().apply {

                        // Zero-pads month and day. Calendar.MONTH is zero-based, so month index 2,
                        // day 5 yields yyyy-03-05.
                        calendarStartTime = Calendar.getInstance(mTimeZone)
                            .apply { add(Calendar.DAY_OF_MONTH, -7) }
                            .let { "${it.get(Calendar.YEAR)}-${if ((it.get(Calendar.MONTH) + 1) >= 10) (it.get(Calendar.MONTH) + 1) else "0${(it.get(Calendar.MONTH) + 1)}"}-${if (it.get(Calendar.DAY_OF_MONTH) >= 10) it.get(Calendar.DAY_OF_MONTH) else "0${it.get(Calendar.DAY_OF_MONTH)}"}" }
                        calendarEndTime = Calendar.getInstance(mTimeZone)
                            .apply { add(Calendar.DAY_OF_MONTH, -1) }
                            .let { "${it.get(Calendar.YEAR)}-${if ((it.get(Calendar.MONTH) + 1) >= 10) (it.get(Calendar.MONTH) + 1) else "0${(it.get(Calendar.MONTH) + 1)}"}-${if (it.get(Calendar.DAY_OF_MONTH) >= 10) it.get(Calendar.DAY_OF_MONTH) else "0${it.get(Calendar.DAY_OF_MONTH)}"}" }
                        period = "week"
                    }

                }
                "WEIBO" -> {
                    // Weibo uses GMT+8. No grouped bar metric is set here, so the empty value from
                    // the top of initData stays.
                    timeZone = TimeZone.getTimeZone("GMT+8")
                    getMPresenter().setTimeZone("+08")
                    if(isObserve) {
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postImpression,postCount,favouriteCount,commentCount,engagement,shareCount,playCount")
                        getMPresenter().setBarChartMetric("")
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postImpression,postCount,favouriteCount,commentCount,engagement,shareCount,playCount")
                    } else {
                        // Owned Weibo accounts request many more metrics, including influence,
                        // liveness, propagation, coverage and click counts, plus bar charts of
                        // active days and hours.
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,engagement,influence,liveness,propagation,coverage,fansUnfollow,fansDec,fansInc,postImpression,postImpressionUnique,favouriteCount,commentCount,shareCount,clickCount,picClicksCount,linkClicksCount,playCount,playCountCnt")
                        getMPresenter().setBarChartMetric("activeDaysDistributions,activeHoursDistributions")
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,engagement,influence,liveness,propagation,coverage,postImpression,postImpressionUnique,favouriteCount,commentCount,shareCount,clickCount,picClicksCount,linkClicksCount,playCount,playCountCnt,fansUnfollow,fansDec,fansInc")
                    }

                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_weibo_chart,
                            null
                        )
                    )
                }
                "FACEBOOK" -> {
                    // Facebook observe mode drops profile views, link clicks, unique impressions
                    // and engagement, along with the city, country and age/gender charts.
                    timeZone = TimeZone.getTimeZone("GMT-7")
                    getMPresenter().setTimeZone("-07")
                    if(isObserve){

                        getMPresenter().setAggregationMetric("pageFanAddsUnique,reactionTotal,commentCount,shareCount,fansCount,fansGrowth,postCount")
                        //									条形图指标
                        getMPresenter().setBarChartMetric("")
                        //									曲线图指标
                        getMPresenter().setLineChartMetric("pageFanAddsUnique,reactionTotal,commentCount,shareCount,fansCount,fansGrowth,postCount")
                        //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")

                    } else {
                        getMPresenter().setAggregationMetric("profileViews,pageFanAddsUnique,reactionTotal,commentCount,shareCount,linkClicksCount,postImpressionUnique,fansCount,fansGrowth,postCount,engagement")
                        //									条形图指标
                        getMPresenter().setBarChartMetric("fans_city,fans_country")
                        //									曲线图指标
                        getMPresenter().setLineChartMetric("profileViews,pageFanAddsUnique,reactionTotal,commentCount,shareCount,linkClicksCount,postImpressionUnique,fansCount,fansGrowth,postCount,engagement")
                        //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("age_gender")
                    }


                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_facebook_chart,
                            null
                        )
                    )
                }
                "BILIBILI" -> {
                    timeZone = TimeZone.getTimeZone("GMT+8")
                    getMPresenter().setTimeZone("+08")
                    if(isObserve) {
                                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,favouriteCount")
                                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("")
                                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,favouriteCount")
                                                                            //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")

                    } else {
                                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,engagement,commentCount,shareCount,favouriteCount,danmaku,saved,coin")
                                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("")
                                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,engagement,commentCount,shareCount,favouriteCount,danmaku,saved,coin")
                                                                            //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")
                    }
                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_bilibili_chart,
                            null
                        )
                    )
                    // Bilibili also forces a week range. The end date here is taken in GMT-7 while
                    // the start uses GMT+8, but with period now "week" the code below overwrites
                    // both dates from the GMT+8 timeZone field.
                    val mTimeZone = TimeZone.getTimeZone("GMT+8")

                    getMPresenter().apply {

                        calendarStartTime = Calendar.getInstance(mTimeZone)
                            .apply { add(Calendar.DAY_OF_MONTH, -7) }
                            .let { "${it.get(Calendar.YEAR)}-${if ((it.get(Calendar.MONTH) + 1) >= 10) (it.get(Calendar.MONTH) + 1) else "0${(it.get(Calendar.MONTH) + 1)}"}-${if (it.get(Calendar.DAY_OF_MONTH) >= 10) it.get(Calendar.DAY_OF_MONTH) else "0${it.get(Calendar.DAY_OF_MONTH)}"}" }
                        calendarEndTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-7"))
                            .apply { add(Calendar.DAY_OF_MONTH, -1) }
                            .let { "${it.get(Calendar.YEAR)}-${if ((it.get(Calendar.MONTH) + 1) >= 10) (it.get(Calendar.MONTH) + 1) else "0${(it.get(Calendar.MONTH) + 1)}"}-${if (it.get(Calendar.DAY_OF_MONTH) >= 10) it.get(Calendar.DAY_OF_MONTH) else "0${it.get(Calendar.DAY_OF_MONTH)}"}" }
                        period = "week"

                    }

                }
                "LINKEDIN" -> {
                    // LinkedIn works in UTC, sent to the presenter as "Z"; its grouped bar metric
                    // stays empty from the reset above.
                    timeZone = TimeZone.getTimeZone("UTC")
                    getMPresenter().setTimeZone("Z")
                    if (isObserve) {
                                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,commentCount,shareCount,favouriteCount")
                                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("")
                                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,commentCount,shareCount,favouriteCount")

                    } else {
                                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,engagement,profileViews,uniqueProfileViews,commentCount,shareCount,favouriteCount,clickCount,postImpression,participate")
                                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("fans_country,fansIndustry,fansFunction,fansSeniority,fansStaffCountRange")
                                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,engagement,profileViews,uniqueProfileViews,commentCount,shareCount,favouriteCount,clickCount,postImpression,participate")
                    }
                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_linkedin_chart,
                            null
                        )
                    )
                }
                "DOUYIN" -> {
                    // Douyin's owned-account bar charts cover fan source, demographics, devices,
                    // interests and activity; grouped bars stay empty.
                    timeZone = TimeZone.getTimeZone("GMT+8")
                    getMPresenter().setTimeZone("+08")
                    if (isObserve) {
                                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,favouriteCount,shareCount,commentCount")
                                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("")
                                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,favouriteCount,shareCount,commentCount")

                    } else {
                                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,engagement,profileViews,playCount,favouriteCount,shareCount,commentCount")
                                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("fansSource,genderDistributions,ageDistributions,fans_city,deviceDistributions,interestDistributions,activeDaysDistributions,fansFavourite,fansComment")
                                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,engagement,profileViews,playCount,favouriteCount,shareCount,commentCount")
                    }
                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_douyin_chart,
                            null
                        )
                    )
                }

                "GOOGLE" -> {
                    // GOOGLE accounts use the YouTube chart layout inflated below.
                    timeZone = TimeZone.getTimeZone("GMT-7")
                    getMPresenter().setTimeZone("-07")
                    if (isObserve) {
                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,commentCount,favouriteCount")
                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("")
                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,commentCount,favouriteCount")
                                                            //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")

                    } else {
                                                            //									聚合指标
                        getMPresenter().setAggregationMetric("fansCount,fansGrowth,postCount,engagement,commentCount,favouriteCount,dislikeCount")
                                                            //									条形图指标
                        getMPresenter().setBarChartMetric("")
                                                            //									曲线图指标
                        getMPresenter().setLineChartMetric("fansCount,fansGrowth,postCount,engagement,commentCount,favouriteCount,dislikeCount")
                                                            //									分组条形图指标
                        getMPresenter().setGroupBarChartMetric("")
                    }
                    findViewById<FrameLayout>(R.id.analysisLayout).removeAllViews()
                    findViewById<FrameLayout>(R.id.analysisLayout).addView(
                        infalter.inflate(
                            R.layout.activity_oauth_youtube_chart,
                            null
                        )
                    )
                }
            }
        }

        // Loads the avatar as a circle; the default face shows while loading and when loading
        // fails.
        Glide.with(this)
            .load(data.avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(findViewById<ImageView>(R.id.faceView))
        // All three bounds are dates in the platform zone, and the end is yesterday. add() rolls
        // across month and year boundaries, so going 7 days back from the 3rd lands in the
        // previous month.
        val endDate = Calendar.getInstance(timeZone)
            .apply { add(Calendar.DAY_OF_MONTH, -1) }
            .let { "${it.get(Calendar.YEAR)}-${if ((it.get(Calendar.MONTH) + 1) >= 10) (it.get(Calendar.MONTH) + 1) else "0${(it.get(Calendar.MONTH) + 1)}"}-${if (it.get(Calendar.DAY_OF_MONTH) >= 10) it.get(Calendar.DAY_OF_MONTH) else "0${it.get(Calendar.DAY_OF_MONTH)}"}" }
        val weekStartDate = Calendar.getInstance(timeZone)
            .apply { add(Calendar.DAY_OF_MONTH, -7) }
            .let { "${it.get(Calendar.YEAR)}-${if ((it.get(Calendar.MONTH) + 1) >= 10) (it.get(Calendar.MONTH) + 1) else "0${(it.get(Calendar.MONTH) + 1)}"}-${if (it.get(Calendar.DAY_OF_MONTH) >= 10) it.get(Calendar.DAY_OF_MONTH) else "0${it.get(Calendar.DAY_OF_MONTH)}"}" }
        val days28StartDate = Calendar.getInstance(timeZone)
            .apply { add(Calendar.DAY_OF_MONTH, -28) }
            .let { "${it.get(Calendar.YEAR)}-${if ((it.get(Calendar.MONTH) + 1) >= 10) (it.get(Calendar.MONTH) + 1) else "0${(it.get(Calendar.MONTH) + 1)}"}-${if (it.get(Calendar.DAY_OF_MONTH) >= 10) it.get(Calendar.DAY_OF_MONTH) else "0${it.get(Calendar.DAY_OF_MONTH)}"}" }

        // week spans 7 days ago to yesterday, 7 days inclusive; days_28 spans 28 days inclusive;
        // day is yesterday alone. customize and unknown values keep the dates from the intent or
        // from the branch above.
        when (getMPresenter().period) {
            "day" -> {
                getMPresenter().calendarStartTime = endDate
                getMPresenter().calendarEndTime = endDate
            }
            "week" -> {
                getMPresenter().calendarStartTime = weekStartDate
                getMPresenter().calendarEndTime = endDate
            }
            "days_28" -> {
                getMPresenter().calendarStartTime = days28StartDate
                getMPresenter().calendarEndTime = endDate
            }
            "customize" -> {

            }
        }
        // Bound to the single child added by the branch above. The get call throws if the
        // container is empty, so the container must already hold the platform layout here.
        mAnalysisSetDataUtils = AnalysisSetDataUtils.init(
            this,
            this@OauthChartActivity.findViewById<FrameLayout>(R.id.analysisLayout)[0],
            data
        )
        mAnalysisSetDataUtils.apply {
            // Displays the range with dots and without zero padding, because toInt strips leading
            // zeros: yyyy-03-05 - yyyy-03-11 becomes yyyy.3.5 - yyyy.3.11. Each date must have at
            // least three numeric parts separated by '-'.
            setTime(
                getMPresenter().calendarStartTime.split("-").let {
                    "${it[0]}.${it[1].toInt()}.${it[2].toInt()}"
                } + " - " + getMPresenter().calendarEndTime.split("-").let {
                    "${it[0]}.${it[1].toInt()}.${it[2].toInt()}"
                }
            )
        }

        // Observe mode needs the account list first. When dataList is null or empty,
        // observeOauthList loads it and then triggers the observe aggregation; otherwise that call
        // starts directly. Owned accounts use getAggregationData.
        if(isObserve){
            if(dataList.isNullOrEmpty()){
                observeOauthList()
            } else {
                getMPresenter().getObserveAggregationData()
            }
        } else {
            getMPresenter().getAggregationData()
        }
    }


    /**
     * Runs on the main thread. With a parameter of type Any, it is offered every event posted
     * while the activity is registered and filters them by type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        // Both entity events refetch through getAggregationData, the non-observe call, whatever
        // isObserve holds.
        if (message is MineListDataEntity) {
            getMPresenter().getAggregationData()
        } else if (message is ContentSortByTopicEventEntity) {
            getMPresenter().getAggregationData()
        } else if (message is String) {
            // Only the exact string "closeLoading" matters; other strings are ignored.
            if (message == "closeLoading") {
                loadingFragmentDialog.dismiss()
            }
        }
    }

    override fun onBackPressed() {
        // Unregisters before the activity finishes, so later events are no longer delivered to it.
        EventBus.getDefault().unregister(this@OauthChartActivity)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Guarded because onBackPressed may already have unregistered; this also covers exits that
        // do not go through the back button.
        if (EventBus.getDefault().isRegistered(this@OauthChartActivity)) {
            EventBus.getDefault().unregister(this@OauthChartActivity)
        }
        super.onDestroy()
    }
}
