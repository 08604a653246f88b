/*
 * Drives the monitored-accounts screen: the presenter reads the fragment's views, opens time, sort
 * and platform popups, and fetches the monitored account list with the chosen filters.
 * onCreateView sets the default seven-day range, wires clicks to the presenter and calls refresh.
 * refresh checks the data-monitoring permission and shows either a pay panel or calls
 * observeOauthList. Each popup selection updates shared state (dates, period, sort, platform) and
 * fetches again. The response then picks one of three panels: nothing monitored, no filter match,
 * or the account list. Deleting from a row's dialog refetches after the delete request finishes.
 */
package com.solrobex.chart.fragment

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AddObserveOauthUUID
import com.solrobex.api.DeleteObserveOauthParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.OauthUserListEntity
import com.solrobex.api.ObserveOauthListParameter
import com.solrobex.chart.adapter.ObserveDataCenterOauthAdapter
import com.solrobex.chart.add.AddObserveActivity
import com.solrobex.chart.dialog.DateSortDialog
import com.solrobex.chart.dialog.OauthSortDialog
import com.solrobex.chart.dialog.PlatformListDialog
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog

import java.util.Calendar
import java.util.TimeZone

class ObserveFragmentContract {

    /**
     * The presenter reaches every view, the host activity and the child fragment manager through
     * this fragment, so mFragment must have a view whenever presenter methods run.
     */
    interface ObserveFragmentView : BaseContract.BaseView {

        val mFragment: ObserveFragment
    }

    /**
     * Holds the current filter state between clicks and network calls. It is also the click
     * listener for the filter and action views, which is why onClick lives here.
     */
    class ObserveFragmentPresenter(val v: ObserveFragmentView) : BaseContract.BasePresenter<ObserveFragmentView>(v) {

        /**
         * All date strings come from a fixed GMT-7 offset, not the device zone, so near midnight
         * "yesterday" here can differ from the device's local yesterday.
         */
        private val timeZone = TimeZone.getTimeZone("GMT-7")

        /**
         *  时间选择的标记：3为过去1天，4为过去7天（默认），5为过去28天
         */
        var type = 4

        /**
         *          开始日期，格式 yyyy-MM-dd
         */
        var calendarStartTime = ""

        /**
         *          结束日期，格式 yyyy-MM-dd
         */
        var calendarEndTime = ""

        /**
         * One flag covers all three popups. While it is true, tapping any trigger clears it and
         * dismisses only that trigger's own dialog. The dialogs' dismiss callbacks and the
         * selection callbacks also reset it.
         */
        var isPopShow = false

        /**
         * Starts as "createdTime" to match the "添加时间" label set in onCreateView. observeOauthList
         * sends it to the server as "monitorDate"; other keys are sent unchanged.
         */
        private var sort = "createdTime"

        /**
         * Empty means no platform filter. observeOauthList also uses empty to tell "nothing
         * monitored at all" apart from "the filter matched nothing".
         */
        private var platform = ""

        /**
         * 统计周期：过去1天"day"，过去7天"week"（默认），过去28天"days_28"
         */
        var period = "week"

        /**
         * 加载弹窗
         */
        internal val loadingFragmentDialog: LoadingFragmentDialog by lazy { LoadingFragmentDialog("loading") }

        /**
         * Built on first use, so setDefaultCheck sees period only at that moment. The dismiss
         * callback turns the arrow back to 0 degrees and clears isPopShow.
         */
        private val timeDialog: DateSortDialog by lazy {
            DateSortDialog(v.mFragment.getParentActivity()) {
                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.timeArrowView).rotation = 0f
                isPopShow = false
            }.apply {
                setDefaultCheck(period)
            }
        }

        /**
         * The interactions option is hidden here. The pre-checked entry is the sort value at first
         * creation.
         */
        private val oauthSortDialog: OauthSortDialog by lazy {
            OauthSortDialog(v.mFragment.getParentActivity()) {
                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.arrowView).rotation = 0f
                isPopShow = false
            }.apply {
                setInteractionsViewVisibility(View.GONE)
                setDefaultChecked(sort)
            }
        }

        /**
         * Same dismiss handling as the other popups: the arrow is reset and the popup flag
         * cleared.
         */
        private val platformDialog: PlatformListDialog by lazy {
            PlatformListDialog(v.mFragment.getParentActivity()) {
                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.platformArrowView).rotation = 0f
                isPopShow = false
            }
        }

        override fun onCreateView() {
            // The start date is today minus 7 in GMT-7. Calendar.add rolls over month and year, so
            // on the 3rd the result falls in the previous month. MONTH is zero-based, so the code
            // adds 1, and both month and day get a leading zero below 10 (month index 0 gives
            // "01", day 5 gives "05").
            val instance = Calendar.getInstance(timeZone)
            instance.add(Calendar.DATE, -7)
            //过去7天的开始日期
            calendarStartTime =
                "${instance.get(Calendar.YEAR)}-${if (instance.get(Calendar.MONTH) + 1 >= 10) instance.get(
                    Calendar.MONTH
                ) + 1 else "0${instance.get(Calendar.MONTH) + 1}"}-${if (instance.get(Calendar.DATE) >= 10) instance.get(
                    Calendar.DATE
                ) else "0${instance.get(Calendar.DATE)}"}"
            // The end is yesterday, so the default range covers seven whole days, from today-7
            // through today-1, and excludes today.
            val instanceEnd = Calendar.getInstance(timeZone)
            instanceEnd.add(Calendar.DATE, -1)
            //过去7天的结束日期（昨天）
            calendarEndTime =
                "${instanceEnd.get(Calendar.YEAR)}-${if (instanceEnd.get(Calendar.MONTH) + 1 >= 10) instanceEnd.get(
                    Calendar.MONTH
                ) + 1 else "0${instanceEnd.get(Calendar.MONTH) + 1}"}-${if (instanceEnd.get(Calendar.DATE) >= 10) instanceEnd.get(
                    Calendar.DATE
                ) else "0${instanceEnd.get(Calendar.DATE)}"}"

            // These labels must match the defaults above (type 4, sort "createdTime"). The popups
            // only rewrite them after a selection.
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.timeView).text = "过去7天"
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.sortView).text = "添加时间"

            //设置社交账号数据列表的默认布局管理器
            v.mFragment.requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView).layoutManager =
                LinearLayoutManager(v.mFragment.getParentActivity())

            // Listeners are wired before the first fetch, so the filter views respond even while
            // the request is loading.
            initListener()
            refresh()


        }

        /**
         * Called once from onCreateView. Before the fetch it hides every content panel; the fetch
         * result then makes one visible.
         */
        fun refresh() {
            // The permission is read from the application-wide user info each time, so a change
            // there takes effect on the next refresh.
            if (KrorainaApplication.userInfoEntity.allPerms.contains("datacenter:dataMonitor")) {
                //有数据监测权限的时候
                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.payLayout).visibility =
                    View.GONE
                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.emptyLayout).visibility =
                    View.GONE
                v.mFragment.requireView().findViewById<ConstraintLayout>(R.id.conditionLayout).visibility =
                    View.GONE
                v.mFragment.requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView).visibility =
                    View.GONE
                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.searchEmptyLayout).visibility =
                    View.GONE

                // Only this branch reaches the network. Without the permission only the pay panel
                // is shown and no request is made.
                observeOauthList()
            } else {
                //没有数据监测权限的时候
                //付费数据
                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.payLayout).visibility =
                    View.VISIBLE
                //空数据
                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.emptyLayout).visibility =
                    View.GONE
                //查询条件
                v.mFragment.requireView().findViewById<ConstraintLayout>(R.id.conditionLayout).visibility =
                    View.GONE
                //账号列表
                v.mFragment.requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView).visibility =
                    View.GONE
                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.searchEmptyLayout).visibility =
                    View.GONE
            }
        }

        /**
         * setOnClickListener(this) compiles only because the presenter is a View.OnClickListener.
         * All clicks therefore land in onClick below, keyed by view id.
         */
        private fun initListener(){

            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.timeView).setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.timeArrowView).setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.sortView).setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.arrowView).setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.platformView).setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.platformArrowView).setOnClickListener(this)
            //无数据：添加账号
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.addView).setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.emptyAddView).setOnClickListener(this)

            //付费：立即支付
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.payView).setOnClickListener(this)

        }

        /**
         * The label view and its arrow share one branch, so tapping either opens the same popup. A
         * second tap while isPopShow is set dismisses the popup instead.
         */
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.timeView, R.id.timeArrowView -> {
                    if (isPopShow) {
                        isPopShow = false
                        timeDialog.dismiss()
                        return
                    }
                    // The flag and the 180-degree arrow are set before show, so the popup state is
                    // already marked when the dialog appears.
                    isPopShow = true
                    this.v.mFragment.requireView()
                        .findViewById<AppCompatImageView>(R.id.timeArrowView).rotation =
                        180.toFloat()
                    // The callback gets a numeric type and the text to display. The text becomes
                    // the timeView label as given, and the type picks the date range below.
                    timeDialog.show(
                        this.v.mFragment.requireView()
                            .findViewById(R.id.timeView), true
                    ) { type, date ->
                        this.v.mFragment.requireView()
                            .findViewById<AppCompatTextView>(R.id.timeView).text =
                            date
                        this.type = type
                        // Yesterday is the end date for all three choices. This local value
                        // shadows the field, which is then assigned explicitly in each branch.
                        val instance = Calendar.getInstance(timeZone)
                        instance.add(Calendar.DATE, -1)
                        //昨天的日期，作为结束日期

                        val calendarEndTime =
                            "${instance.get(Calendar.YEAR)}-${if (instance.get(Calendar.MONTH) + 1 >= 10) instance.get(
                                Calendar.MONTH
                            ) + 1 else "0${instance.get(Calendar.MONTH) + 1}"}-${if (instance.get(Calendar.DATE) >= 10) instance.get(
                                Calendar.DATE
                            ) else "0${instance.get(Calendar.DATE)}"}"
                        // Only 3, 4 and 5 are handled. Any other type updates the label and type
                        // but leaves the dates and period as they were before the fetch.
                        when (type) {
                            // One day: start and end are both yesterday, and the request later
                            // spans 00:00:00 to 23:59:59 of that day.
                            3 ->{
                                this.calendarStartTime = calendarEndTime
                                this.calendarEndTime = calendarEndTime
                                period = "day"
                            }
                            // Seven days: this rebuilds the same range onCreateView computes,
                            // today-7 through yesterday.
                            4 -> {
                                val instanceQT = Calendar.getInstance(timeZone)
                                instanceQT.add(Calendar.DATE, -7)
                                //过去7天的开始日期
                                this.calendarStartTime =
                                    "${instanceQT.get(Calendar.YEAR)}-${if (instanceQT.get(Calendar.MONTH) + 1 >= 10) instanceQT.get(
                                        Calendar.MONTH
                                    ) + 1 else "0${instanceQT.get(Calendar.MONTH) + 1}"}-${if (instanceQT.get(Calendar.DATE) >= 10) instanceQT.get(
                                        Calendar.DATE
                                    ) else "0${instanceQT.get(Calendar.DATE)}"}"
                                this.calendarEndTime = calendarEndTime
                                period = "week"
                            }
                            // 28 days: start is today-28 and end is yesterday, so the range holds
                            // 28 whole days.
                            5 -> {
                                val instanceQT = Calendar.getInstance(timeZone)
                                instanceQT.add(Calendar.DATE, -28)
                                this.calendarStartTime =
                                    "${instanceQT.get(Calendar.YEAR)}-${if (instanceQT.get(Calendar.MONTH) + 1 >= 10) instanceQT.get(
                                        Calendar.MONTH
                                    ) + 1 else "0${instanceQT.get(Calendar.MONTH) + 1}"}-${if (instanceQT.get(Calendar.DATE) >= 10) instanceQT.get(
                                        Calendar.DATE
                                    ) else "0${instanceQT.get(Calendar.DATE)}"}"
                                this.calendarEndTime = calendarEndTime
                                period = "days_28"
                            }
                        }

                        //请求账号列表
                        observeOauthList()
                        // The fetch is started before dismissing, so the loading dialog and the
                        // popup closing overlap. isPopShow is cleared after dismiss.
                        timeDialog.dismiss()
                        isPopShow = false
                    }
                }
                // Same toggle pattern as the time popup, applied to the sort popup and its arrow.
                R.id.sortView, R.id.arrowView -> {
                    if (isPopShow) {
                        isPopShow = false
                        oauthSortDialog.dismiss()
                        return
                    }
                    isPopShow = true
                    v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.arrowView).rotation =
                        180.toFloat()
                    oauthSortDialog.show(
                        v.mFragment.requireView()
                            .findViewById(R.id.sortView), true
                    ) {
                        // The label maps server sort keys to display text. An unknown key shows
                        // "排序", but it is still stored in sort and sent to the server.
                        v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.sortView).text =
                            when (it) {
                                "engagement" -> "互动"

                                "fansCount" -> "粉丝总数"

                                "fansGrowth" -> "新增粉丝"

                                "postCount" -> "发贴"

                                "createdTime" -> "添加时间"

                                else -> "排序"
                            }
                        // Stored as given. observeOauthList renames only "createdTime" when it
                        // builds the request.
                        sort = it

                        //请求账号列表
                        observeOauthList()
                        oauthSortDialog.dismiss()
                        isPopShow = false

                    }
                }

                // Same toggle pattern, applied to the platform popup. That popup is given
                // oAuthSourceList as its choices.
                R.id.platformArrowView, R.id.platformView -> {
                    if (isPopShow) {
                        isPopShow = false
                        platformDialog.dismiss()
                        return
                    }
                    isPopShow = true
                    v.mFragment.requireView()
                        .findViewById<AppCompatImageView>(R.id.platformArrowView).rotation =
                        180.toFloat()


                    platformDialog.show(
                        v.mFragment.requireView()
                            .findViewById(R.id.platformView), oAuthSourceList, true
                    ) {
                        // The label mapping covers more platform codes than oAuthSourceList
                        // offers. Any code not listed, including the all-platforms entry, shows
                        // "全部平台".
                        v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.platformView).text =
                            when (it) {
                                "WECHAT_MP" -> v.mFragment.getString(R.string.personal_center_weChat_cn)

                                "WEIBO" -> v.mFragment.getString(R.string.personal_center_weibo)

                                "YANGSHIPIN" -> v.mFragment.getString(R.string.personal_center_yangshipin)

                                "BILIBILI" -> v.mFragment.getString(R.string.personal_center_bilibili)

                                "PODCAST" -> v.mFragment.getString(R.string.personal_center_podcast)

                                "FACEBOOK" -> v.mFragment.getString(R.string.personal_center_facebook)

                                "TWITTER" -> v.mFragment.getString(R.string.personal_center_twitter)

                                "INSTAGRAM" -> v.mFragment.getString(R.string.personal_center_instagram)

                                "VK" -> v.mFragment.getString(R.string.personal_center_vk)

                                "GOOGLE" -> v.mFragment.getString(R.string.personal_center_youtube)

                                "LINKEDIN" -> v.mFragment.getString(R.string.personal_center_linkedin)

                                "DOUYIN" -> v.mFragment.getString(R.string.personal_center_douyin)

                                else -> "全部平台"
                            }
                        // The all-platforms choice clears the filter to "". Every other code is
                        // kept and later uppercased in the request.
                        platform = if (it == "全部平台") "" else it

                        //请求账号列表
                        observeOauthList()
                        platformDialog.dismiss()
                        isPopShow = false

                    }
                }

                // Both add buttons, in the empty panel and elsewhere, open the same add screen.
                // The list is not refetched here when that screen returns.
                R.id.addView, R.id.emptyAddView -> {
                    with(v.mFragment.getParentActivity()){
                        startActivity(Intent(this, AddObserveActivity::class.java))
                    }
                }

                // The pay button is shown only when refresh finds no monitoring permission.
                R.id.payView -> {
                    //立即开通
                    with(v.mFragment.getParentActivity()){
                        startActivity(Intent(this, PackageTypeActivity::class.java))
                    }
                }
            }

        }

        /**
         * 获取观察账号列表
         */
        private fun observeOauthList() {
            // The loading dialog is shown on every fetch. Only the third callback passed to
            // sendRequest dismisses it.
            loadingFragmentDialog.show(
                v.mFragment.childFragmentManager,
                "loading"
            )
            // The request sends the dates with a time suffix (for example "yyyy-MM-dd-00:00:00"
            // and "yyyy-MM-dd-23:59:59"), along with the renamed sort key, the period and the
            // uppercased platform. The first callback handles the response object.
            sendRequest(
                v.mFragment, false, {
                    // Responses of any other type are ignored, and the panels keep whatever
                    // visibility they had.
                    if (it is OauthUserListEntity) {
                        if (it.succ && it.code == 200) {
                            // An empty result with no platform filter means nothing is monitored.
                            // Only the empty panel is shown, and the filter bar is hidden too,
                            // since filters have nothing to act on.
                            if (it.data.isNullOrEmpty() && platform.isEmpty()) {
                                //社交账号列表为空
                                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.emptyLayout).visibility =
                                    View.VISIBLE
                                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.searchEmptyLayout).visibility =
                                    View.GONE
                                //查询条件
                                v.mFragment.requireView().findViewById<ConstraintLayout>(R.id.conditionLayout).visibility =
                                    View.GONE
                                //账号列表
                                v.mFragment.requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView).visibility =
                                    View.GONE
                                return@sendRequest
                            }

                            // With a platform filter, an empty result keeps the filter bar visible
                            // so the user can change the filter, and shows the search-empty panel.
                            if (it.data.isNullOrEmpty()) {
                                //条件搜索后结果为空
                                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.searchEmptyLayout).visibility =
                                    View.VISIBLE
                                //查询条件
                                v.mFragment.requireView().findViewById<ConstraintLayout>(R.id.conditionLayout).visibility =
                                    View.VISIBLE
                                //账号列表
                                v.mFragment.requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView).visibility = View.GONE
                            } else {
                                //条件搜索后结果不为空
                                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.searchEmptyLayout).visibility =View.GONE
                                //查询条件
                                v.mFragment.requireView().findViewById<ConstraintLayout>(R.id.conditionLayout).visibility = View.VISIBLE
                                //社交账号数据
                                v.mFragment.requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView).apply {
                                    visibility = View.VISIBLE
                                    // A new adapter is built on every successful non-empty fetch.
                                    // It receives the shared delete dialog so that rows can open
                                    // it.
                                    adapter = ObserveDataCenterOauthAdapter(
                                        it.data,
                                        v.mFragment.getParentActivity(),
                                        mSubjectPostListDeleteDialog
                                    ).apply {
                                        setOnItemClickListener(object :
                                            BaseRecyclerViewAdapter.ItemClickListener {
                                            // The extras read period and the dates at tap time, so
                                            // they reflect the filters currently chosen. The full
                                            // list is passed with the tapped entry.
                                            override fun onItemClick(view: View, position: Int) {
                                                // The monitored account's analytics, with the list for switching accounts.
                                                v.mFragment.getParentActivity().startActivity(
                                                    Intent(v.mFragment.getParentActivity(), OauthChartActivity::class.java)
                                                        .putExtra("data", it.data[position]).putExtra("dataList", it.data)
                                                        .putExtra("isObserve", true).putExtra("period", period)
                                                        .putExtra("calendarStartTime", calendarStartTime)
                                                        .putExtra("calendarEndTime", calendarEndTime))
                                            }

                                        })

                                    }
                                }
                            }


                        } else {
                            // A failed response (succ false or a code other than 200) shows the
                            // server message and leaves the panels as they were.
                            showToast(v.mFragment.getParentActivity(), it.msg)
                        }
                    }

                }, {
                }, {
                    // Runs as the final callback of the request, closing the dialog opened at the
                    // start of observeOauthList.
                    loadingFragmentDialog.dismiss()
                }, v.getRequestInstance().create(KrorainaService::class.java).observeOauthList(
                    ObserveOauthListParameter(
                        "${calendarStartTime}-00:00:00",
                        "${calendarEndTime}-23:59:59",
                        if (sort == "createdTime") "monitorDate" else sort,
                        period,
                        platform.uppercase()
                    )
                )
            )
        }

        /**
         * Created lazily and shared by every adapter instance. Its delete listener calls back into
         * this presenter.
         */
        internal val mSubjectPostListDeleteDialog: SubjectPostListDeleteDialog by lazy {
            SubjectPostListDeleteDialog(
                v.mFragment.getParentActivity()
            ) {
            }.apply {
                setOnDeletePushByTopicListener(object :
                    SubjectPostListDeleteDialog.DeletePushByTopicListener {
                    // The position argument is not used. The list is rebuilt by refetching rather
                    // than by removing a row.
                    override fun onDelete(uuid: String, position: Int) {
                        mSubjectPostListDeleteDialog.dismiss()
                        // The refetch runs only from the delete request's first callback and only
                        // if the monitoring permission is still present, so the list and panels
                        // match what the server now holds.
                        deleteObserveOauth(uuid) {
                            //刷新列表
                            KrorainaApplication.userInfoEntity.allPerms.let {
                                if (it.contains("datacenter:dataMonitor")) {
                                    //有数据监测权限的时候
                                    observeOauthList()
                                }
                            }
                        }
                    }

                })
            }
        }



        /**
         * 删除观察账号
         */
        internal fun deleteObserveOauth(uuid: String, f: () -> kotlin.Unit) {
            // A single uuid is wrapped as a one-element list inside the delete parameter.
            val mFragment = this.v.mFragment
            sendRequest(
                mFragment, false, {
                    f()
                }, {
                }, {
                    // This closes the shared loading dialog when the delete request finishes.
                    loadingFragmentDialog.dismiss()
                }, v.mFragment.getParentActivity().retrofit.create(KrorainaService::class.java).deleteObserveOauth(
                    DeleteObserveOauthParameter(
                        arrayListOf(
                            AddObserveOauthUUID(uuid)
                        )
                    )
                )

            )

        }


        /**
         * These are the platform codes offered by the platform popup. They are uppercase, so
         * uppercase() in the request leaves them unchanged.
         */
        private val oAuthSourceList = arrayListOf(
            "FACEBOOK",
            "TWITTER",
            "GOOGLE",
            "INSTAGRAM",
            "LINKEDIN",
            "WEIBO",
            "BILIBILI",
            "DOUYIN"
        )
    }

}
