/*
 * Loads all the charts and post lists for one account screen by running server requests one after
 * another, where each request's onComplete starts the next step. There are two chains.
 * getAggregationData runs aggregation, then (for the "WEIBO" source) a fixed fan-activity
 * aggregation, then line, grouped-bar and bar charts, a hot-post request and finally the
 * latest-post list. getObserveAggregationData runs aggregation, line and bar charts only. Both
 * chains read the presenter's metric, date, period and timeZone properties, so these must be set
 * before a chain starts. Every result with succ and code 200 goes to the activity's
 * mAnalysisSetDataUtils, and only the last step of each chain dismisses the loading dialog.
 */
package com.solrobex.chart.oauth

import android.view.View

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.api.ChartDataParameter
import com.solrobex.api.ChartEntity
import com.solrobex.api.DataCenterHostPostEntity
import com.solrobex.api.DataCenterLatestPostEntity
import com.solrobex.api.HostPostParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.LatestPostParameter
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import java.util.Calendar

/**
 * Holds the view interface and its presenter together, so the screen and its request logic share
 * one contract type.
 */
class OauthChartActivityContract {
    /**
     * The presenter reaches everything on the screen through mActivity: data.source, data.uuid,
     * timeZone, loadingFragmentDialog and mAnalysisSetDataUtils. This interface adds only that one
     * member to the base view.
     */
    interface OauthChartActivityView : BaseContract.BaseView {
        /**
         * Must return the live activity during a chain, because each callback reads it again when
         * the response arrives rather than capturing values up front.
         */
        val mActivity: OauthChartActivity
    }

    /**
     * Keeps the query settings as mutable properties that every request step reads at send time.
     * Changing a property while a chain is running therefore affects the steps that have not been
     * sent yet.
     */
    class OauthChartActivityPresenter(val v: OauthChartActivityView) :
        BaseContract.BasePresenter<OauthChartActivityView>(v) {

        /**
         * JvmName renames the generated setter to calendarStartTime. This frees the JVM name
         * setCalendarStartTime for the explicit function below, which would otherwise clash with
         * the property setter. Both write the same field. The value is a date text to which
         * "-00:00:00" is appended at request time, so it must not already carry a time part.
         */
        @set:JvmName("calendarStartTime")
        var calendarStartTime = ""
        fun setCalendarStartTime(value: String) { calendarStartTime = value }
        /**
         * Same setter renaming as calendarStartTime. Requests append "-23:59:59", so the end day
         * is included whole in the range.
         */
        @set:JvmName("calendarEndTime")
        var calendarEndTime = ""
        fun setCalendarEndTime(value: String) { calendarEndTime = value }
        /**
         * Sent as a text field on every parameter object. It is separate from
         * v.mActivity.timeZone, which only drives the Calendar arithmetic for the rolling windows,
         * so changing one does not change the other.
         */
        @set:JvmName("timeZone")
        var timeZone = "-07"
        fun setTimeZone(value: String) { timeZone = value }
        /**
         * An empty value means no aggregation chart: the chain start then skips that request and
         * moves straight to the next step.
         */
        @set:JvmName("aggregationMetric")
        var aggregationMetric = ""
        fun setAggregationMetric(value: String) { aggregationMetric = value }
        /**
         * When empty, getBarChartData skips its request and goes directly to the hot-post step.
         */
        @set:JvmName("barChartMetric")
        var barChartMetric = ""
        fun setBarChartMetric(value: String) { barChartMetric = value }
        /**
         * When empty, getGroupBarChartData skips its request and calls getBarChartData.
         */
        @set:JvmName("groupBarChartMetric")
        var groupBarChartMetric = ""
        fun setGroupBarChartMetric(value: String) { groupBarChartMetric = value }
        /**
         * When empty, both line-chart steps skip their request and move on to their bar step.
         */
        @set:JvmName("lineChartMetric")
        var lineChartMetric = ""
        fun setLineChartMetric(value: String) { lineChartMetric = value }
        /**
         * Passed as the interval for most chart requests. "WEIBO" bar and hot-post requests
         * replace it with "week", and "DOUYIN" hot posts replace it with "days_30".
         */
        @set:JvmName("period")
        var period = "week"
        fun setPeriod(value: String) { period = value }

        override fun onCreateView() {}

        override fun onClick(view: View?) {}

        /**
         * Entry point of the full chain. Every later step is reached through onComplete callbacks,
         * so calling this once loads the whole screen in a fixed order.
         */
        fun getAggregationData() {

            // With no aggregation metric the dialog is never shown, and the chain jumps to the
            // same next step that onComplete would have chosen.
            if (aggregationMetric.isEmpty()) {
                if (v.mActivity.data.source == "WEIBO") {
                    getWeiboActiveAggregationData()
                } else {
                    getLineChartData()
                }
                return
            }
            // Shown here instead of through sendRequest's own dialog (isShowLoadingDialog =
            // false), so one dialog stays up across every request in the chain. It is dismissed
            // only by mineListRequest.
            v.mActivity.loadingFragmentDialog.show(v.mActivity.supportFragmentManager, "loading")

            // The next step is started only from onComplete, and onError does nothing. Whether the
            // chain goes on after a failed request depends on whether sendRequest still calls
            // onComplete in that case. The cast assumes the activity is an RxAppCompatActivity.
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        // Any other status is dropped silently here. The chart simply keeps
                        // whatever data it had before.
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setAggregationData(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    if (v.mActivity.data.source == "WEIBO") {
                        // The "WEIBO" source gets an extra fixed aggregation request, which then
                        // goes on to getLineChartData. Every other source goes there directly.
                        getWeiboActiveAggregationData()
                    } else {
                        getLineChartData()
                    }
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getAggregationData(
                            ChartDataParameter(
                                startTime = "$calendarStartTime-00:00:00",
                                endTime = "$calendarEndTime-23:59:59",
                                dataType = aggregationMetric,
                                interval = period,
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                // Inside apply the unqualified timeZone would resolve to the
                                // parameter object's own property, so the presenter must be named
                                // explicitly to copy its value across.
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Entry point of the shorter observe chain: aggregation, line chart, then the observe bar
         * chart, whose onComplete dismisses the dialog. The grouped-bar and post-list steps are
         * never reached from here.
         */
        fun getObserveAggregationData() {

            // No dialog is shown on this path, yet getObserveBarChartData still calls dismiss at
            // the end.
            if (aggregationMetric.isEmpty()) {
                getObserveLineChartData()
                return
            }
            // Kept open until getObserveBarChartData completes.
            v.mActivity.loadingFragmentDialog.show(v.mActivity.supportFragmentManager, "loading")

            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setAggregationData(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    getObserveLineChartData()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getObserveAggregationData(
                            ChartDataParameter(
                                startTime = "$calendarStartTime-00:00:00",
                                endTime = "$calendarEndTime-23:59:59",
                                dataType = aggregationMetric,
                                interval = period,
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        //weibo
        private fun getWeiboActiveAggregationData() {
            // Ignores calendarStartTime and calendarEndTime and builds its own rolling window from
            // seven days ago to yesterday, in the activity's time zone. Calendar.add rolls the
            // month and year as needed, so on the 3rd of a month the start falls in the previous
            // month.
            val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
            calendar2.add(
                Calendar.DATE,
                -7
            )
            // Calendar.MONTH is zero-based, hence the +1. Values under 10 get a leading zero, so
            // MONTH 2 becomes "03" while 11 stays 11. The run block yields Int or String, but both
            // print the same way in the template.
            val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                if (this >= 10) this else "0$this"
            }
            // Same zero padding for the day of month: 5 becomes "05", 15 stays 15.
            val mDay = calendar2.get(Calendar.DATE).run {
                if (this >= 10) this else "0$this"
            }
            val mYear = calendar2.get(Calendar.YEAR)
            // Produces year-month-day, the same form the request code expects in
            // calendarStartTime.
            val startTime = "$mYear-$mMonth-$mDay"

            // A second, fresh Calendar is taken for yesterday rather than reusing calendar2, which
            // has already been moved back seven days.
            val calendar3 = Calendar.getInstance(v.mActivity.timeZone)
            calendar3.add(
                Calendar.DATE,
                -1
            )
            val mMonth3 = (calendar3.get(Calendar.MONTH) + 1).run {
                if (this >= 10) this else "0$this"
            }
            val mDay3 = calendar3.get(Calendar.DATE).run {
                if (this >= 10) this else "0$this"
            }
            val mYear3 = calendar3.get(Calendar.YEAR)
            val endTime = "$mYear3-$mMonth3-$mDay3"

            // The dataType list is fixed and does not depend on aggregationMetric. "week" is
            // passed by position, so it binds to whichever parameter is fourth in
            // ChartDataParameter's constructor.
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setAggregationData(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    getLineChartData()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getAggregationData(
                            ChartDataParameter(
                                startTime = "$startTime-00:00:00",
                                endTime = "$endTime-23:59:59",
                                dataType = "fansActiveDayAvg,fansActiveAvgDay,fansActiveHourAvg,fansActiveHour",
                                "week",
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * First step shared by both source branches of the full chain. It always ends by calling
         * getGroupBarChartData, whether it sends a request or not.
         */
        private fun getLineChartData() {
            if (lineChartMetric.isEmpty()) {
                getGroupBarChartData()
                return
            }
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setLineChartData(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    getGroupBarChartData()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getLineChartData(
                            ChartDataParameter(
                                startTime = "$calendarStartTime-00:00:00",
                                endTime = "$calendarEndTime-23:59:59",
                                dataType = lineChartMetric,
                                interval = period,
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Observe counterpart of getLineChartData: it calls the observe endpoint and hands over to
         * getObserveBarChartData instead of the grouped-bar step.
         */
        private fun getObserveLineChartData() {
            if (lineChartMetric.isEmpty()) {
                getObserveBarChartData()
                return
            }
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setLineChartData(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    getObserveBarChartData()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getObserveLineChartData(
                            ChartDataParameter(
                                startTime = "$calendarStartTime-00:00:00",
                                endTime = "$calendarEndTime-23:59:59",
                                dataType = lineChartMetric,
                                interval = period,
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Runs only in the full chain. The result goes to setGroupBarChartData, and the step
         * always continues with getBarChartData.
         */
        private fun getGroupBarChartData() {
            if (groupBarChartMetric.isEmpty()) {
                getBarChartData()
                return
            }
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setGroupBarChartData(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    getBarChartData()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getGroupBarChartData(
                            ChartDataParameter(
                                startTime = "$calendarStartTime-00:00:00",
                                endTime = "$calendarEndTime-23:59:59",
                                dataType = groupBarChartMetric,
                                interval = period,
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Last chart step of the full chain. It branches by source into one of two hot-post
         * requests, and both of them end in mineListRequest.
         */
        private fun getBarChartData() {
            if (barChartMetric.isEmpty()) {
                // "GOOGLE" and "WEIBO" use the sorted hot-post list endpoint. Every other source
                // uses getHotPost.
                if (v.mActivity.data.source == "GOOGLE" || v.mActivity.data.source == "WEIBO") {
                    getHotPostList()
                } else {
                    getHostPostRequest()
                }
                return
            }

            // For "WEIBO" the user's date range is replaced by the window from seven days ago to
            // yesterday, and the interval below is forced to "week" to match it.
            val startTime = if (v.mActivity.data.source == "WEIBO") {
                val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
                calendar2.add(
                    Calendar.DATE,
                    -7
                )
                val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                    if (this >= 10) this else "0$this"
                }
                val mDay = calendar2.get(Calendar.DATE).run {
                    if (this >= 10) this else "0$this"
                }
                val mYear = calendar2.get(Calendar.YEAR)
                "$mYear-$mMonth-$mDay"
            } else {
                calendarStartTime
            }

            // Yesterday, not today, so the window covers only full days, ending at 23:59:59 of the
            // day before.
            val endTime = if (v.mActivity.data.source == "WEIBO") {
                val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
                calendar2.add(
                    Calendar.DATE,
                    -1
                )
                val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                    if (this >= 10) this else "0$this"
                }
                val mDay = calendar2.get(Calendar.DATE).run {
                    if (this >= 10) this else "0$this"
                }
                val mYear = calendar2.get(Calendar.YEAR)
                "$mYear-$mMonth-$mDay"
            } else {
                calendarEndTime
            }
            // onComplete picks the hot-post request using the same source rule as the empty-metric
            // branch above, so both paths lead into the same following step.
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setBarChartData(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    if (v.mActivity.data.source == "GOOGLE" || v.mActivity.data.source == "WEIBO") {
                        getHotPostList()
                    } else {
                        getHostPostRequest()
                    }
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getBarChartData(
                            ChartDataParameter(
                                startTime = "$startTime-00:00:00",
                                endTime = "$endTime-23:59:59",
                                dataType = barChartMetric,
                                interval = if (v.mActivity.data.source == "WEIBO") "week" else period,
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Final step of the observe chain. It uses the same "WEIBO" seven-day window and "week"
         * interval as getBarChartData, and its onComplete dismisses the dialog opened by
         * getObserveAggregationData.
         */
        private fun getObserveBarChartData() {
            val startTime = if (v.mActivity.data.source == "WEIBO") {
                val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
                calendar2.add(
                    Calendar.DATE,
                    -7
                )
                val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                    if (this >= 10) this else "0$this"
                }
                val mDay = calendar2.get(Calendar.DATE).run {
                    if (this >= 10) this else "0$this"
                }
                val mYear = calendar2.get(Calendar.YEAR)
                "$mYear-$mMonth-$mDay"
            } else {
                calendarStartTime
            }

            val endTime = if (v.mActivity.data.source == "WEIBO") {
                val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
                calendar2.add(
                    Calendar.DATE,
                    -1
                )
                val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                    if (this >= 10) this else "0$this"
                }
                val mDay = calendar2.get(Calendar.DATE).run {
                    if (this >= 10) this else "0$this"
                }
                val mYear = calendar2.get(Calendar.YEAR)
                "$mYear-$mMonth-$mDay"
            } else {
                calendarEndTime
            }

            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is ChartEntity) {
                        // Unlike the earlier chart steps, a non-200 or unsuccessful reply here is
                        // reported to the user through a toast with the server's msg.
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setBarChartData(it)
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    v.mActivity.loadingFragmentDialog.dismiss()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getObserveBarChartData(
                            ChartDataParameter(
                                startTime = "$startTime-00:00:00",
                                endTime = "$endTime-23:59:59",
                                dataType = barChartMetric,
                                interval = if (v.mActivity.data.source == "WEIBO") "week" else period,
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Builds its own window in place of the calendar range: seven days back for "WEIBO", 29
         * days back for "GOOGLE", and always ending yesterday.
         */
        private fun getHotPostList() {
            val startTime = if (v.mActivity.data.source == "WEIBO") {
                val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
                calendar2.add(
                    Calendar.DATE,
                    -7
                )
                val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                    if (this >= 10) this else "0$this"
                }
                val mDay = calendar2.get(Calendar.DATE).run {
                    if (this >= 10) this else "0$this"
                }
                val mYear = calendar2.get(Calendar.YEAR)
                "$mYear-$mMonth-$mDay"
            } else {
                // From 29 days ago to yesterday inclusive covers 29 whole days.
                val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
                calendar2.add(
                    Calendar.DATE,
                    -29
                )
                val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                    if (this >= 10) this else "0$this"
                }
                val mDay = calendar2.get(Calendar.DATE).run {
                    if (this >= 10) this else "0$this"
                }
                val mYear = calendar2.get(Calendar.YEAR)
                "$mYear-$mMonth-$mDay"
            }

            // The end date is yesterday for both sources.
            val calendar3 = Calendar.getInstance(v.mActivity.timeZone)
            calendar3.add(
                Calendar.DATE,
                -1
            )
            val mMonth3 = (calendar3.get(Calendar.MONTH) + 1).run {
                if (this >= 10) this else "0$this"
            }
            val mDay3 = calendar3.get(Calendar.DATE).run {
                if (this >= 10) this else "0$this"
            }
            val mYear3 = calendar3.get(Calendar.YEAR)
            val endTime = "$mYear3-$mMonth3-$mDay3"

            // Only "WEIBO" asks for a descending order. "GOOGLE" sends an empty orderType.
            val orderType = if (v.mActivity.data.source == "WEIBO") "desc" else ""
            // The sort field depends on the source: "engagement" for "WEIBO", "totalPlay" for
            // "GOOGLE". The else branch is not reached from getBarChartData, which sends only
            // these two sources here.
            val orderBy = when (v.mActivity.data.source) {
                "WEIBO" -> "engagement"
                "GOOGLE" -> "totalPlay"
                else -> ""
            }

            // "WEIBO" asks for ten posts and the other source for three. The reply is expected as
            // a DataCenterLatestPostEntity and goes to setHotPostList, whereas getHostPostRequest
            // uses a different entity and setter.
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is DataCenterLatestPostEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setHotPostList(it.data)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    mineListRequest()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getHotPostList(
                            HostPostParameter(
                                startTime = "$startTime-00:00:00",
                                endTime = "$endTime-23:59:59",
                                interval = if (v.mActivity.data.source == "WEIBO") "week" else period,
                                uuid = v.mActivity.data.uuid,
                                orderType = orderType,
                                orderBy = orderBy,
                                pageSize = if (v.mActivity.data.source == "WEIBO") "10" else "3"
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Hot-post step for every source other than "GOOGLE" and "WEIBO". It always uses the
         * 29-day window ending yesterday, whatever calendarStartTime is set to.
         */
        private fun getHostPostRequest() {
            // Fresh Calendar moved back 29 days. For example, on the 10th of a month this lands on
            // a day in the previous month, and the year rolls over as well in January.
            val calendar2 = Calendar.getInstance(v.mActivity.timeZone)
            calendar2.add(
                Calendar.DATE,
                -29
            )
            val mMonth = (calendar2.get(Calendar.MONTH) + 1).run {
                if (this >= 10) this else "0$this"
            }
            val mDay = calendar2.get(Calendar.DATE).run {
                if (this >= 10) this else "0$this"
            }
            val mYear = calendar2.get(Calendar.YEAR)
            val startTime = "$mYear-$mMonth-$mDay"

            val calendar3 = Calendar.getInstance(v.mActivity.timeZone)
            calendar3.add(
                Calendar.DATE,
                -1
            )
            val mMonth3 = (calendar3.get(Calendar.MONTH) + 1).run {
                if (this >= 10) this else "0$this"
            }
            val mDay3 = calendar3.get(Calendar.DATE).run {
                if (this >= 10) this else "0$this"
            }
            val mYear3 = calendar3.get(Calendar.YEAR)
            val endTime = "$mYear3-$mMonth3-$mDay3"

            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is DataCenterHostPostEntity) {
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setHotPost(it.data)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    mineListRequest()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getHotPost(
                            HostPostParameter(
                                startTime = "$startTime-00:00:00",
                                endTime = "$endTime-23:59:59",
                                interval = if (v.mActivity.data.source == "DOUYIN") {
                                    "days_30"
                                } else period,
                                uuid = v.mActivity.data.uuid,
                                orderType = "",
                                orderBy = "",
                                pageSize = "3"
                            ).apply {
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }

        /**
         * Last step of the full chain: it loads the first page of up to 20 latest posts for the
         * user's chosen calendar range and then dismisses the loading dialog.
         */
        private fun mineListRequest() {
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                isShowLoadingDialog = false,
                onNext = {
                    if (it is DataCenterLatestPostEntity) {
                        // As in getObserveBarChartData, a failed reply shows the server's msg in a
                        // toast instead of being dropped silently.
                        if (it.succ && it.code == 200) {
                            v.mActivity.mAnalysisSetDataUtils.setPostList(it.data)
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    v.mActivity.loadingFragmentDialog.dismiss()
                },
                *arrayOf(
                    v.requestInstance.create(KrorainaService::class.java)
                        .getLatestPosts(
                            LatestPostParameter(
                                pageSize = "20",
                                pageNum = "0",
                                startTime = "$calendarStartTime-00:00:00",
                                endTime = "$calendarEndTime-23:59:59",
                                uuid = v.mActivity.data.uuid
                            ).apply {
                                // The same explicit qualification as in the other steps, so that
                                // the presenter's timeZone is copied and not the parameter
                                // object's own property.
                                this.timeZone = this@OauthChartActivityPresenter.timeZone
                            }
                        )
                )
            )
        }
    }
}
