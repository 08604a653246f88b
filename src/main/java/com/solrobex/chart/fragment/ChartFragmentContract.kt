/*
 * Loads the chart overview and the authorised-account list for a date range computed in the
 * fragment's time zone, and handles the date-range hint dialog. onCreateView must run first,
 * because it fills calendarStartTime and calendarEndTime, which start empty and are used by both
 * requests. getChartData takes the ChartEntity from the activity intent or fetches it, and then
 * calls getOauthList. getOauthList reuses the list cached on IndexActivity or fetches it. The
 * loading dialog is shown by whichever request starts first and is dismissed when the account list
 * arrives.
 */
package com.solrobex.chart.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.R
import com.solrobex.api.ChartEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.OauthUserListEntity
import com.solrobex.index.IndexActivity
import com.trello.rxlifecycle4.components.support.RxFragment
import java.util.Calendar

class ChartFragmentContract {
    interface ChartFragmentView : BaseContract.BaseView {

        /**
         * Gives the presenter the fragment's views, dialogs, time zone and parent activity.
         */
        val mFragment: ChartFragment
    }

    class ChartFragmentPresenter(val v: ChartFragmentView) : BaseContract.BasePresenter<ChartFragmentView>(v) {

        /**
         * Holds yyyy-MM-dd text and stays empty until onCreateView runs.
         */
        var calendarStartTime = ""
        var calendarEndTime = ""

        /**
         * sort is sent to oauthUserList as it is, while platform is uppercased first.
         */
        var sort = "engagement"
        var platform = ""
        // 默认为自然周
        var period = "week"

        /*授权列表筛选平台类型*/
        val oAuthSourceList = arrayListOf("FACEBOOK", "TWITTER","GOOGLE","INSTAGRAM","LINKEDIN","WEIBO","BILIBILI","DOUYIN")

        override fun onCreateView() {

            // Uses the fragment's time zone so that "days ago" is counted in that zone rather than
            // the device default.
            val oTimeZoneCalendar = Calendar.getInstance(v.mFragment.timeZone)

            // Calendar.add rolls into the previous month or year when needed, for example on the
            // 3rd of a month.
            oTimeZoneCalendar.add(Calendar.DATE, -7)
            val oTimeZoneYear = oTimeZoneCalendar.get(Calendar.YEAR)
            // MONTH is zero-based, so +1 is added, and one-digit months and days are zero-padded,
            // for example 3 becomes "03".
            val oTimeZoneMonth = oTimeZoneCalendar.get(Calendar.MONTH) + 1
            val oTimeZoneDate = oTimeZoneCalendar.get(Calendar.DATE)

            calendarStartTime = "${oTimeZoneYear}-${if (oTimeZoneMonth < 10) "0${oTimeZoneMonth}" else oTimeZoneMonth}-${if (oTimeZoneDate < 10) "0${oTimeZoneDate}" else oTimeZoneDate}"

            val oTimeZoneCalendar2 = Calendar.getInstance(v.mFragment.timeZone)
            // The end date is yesterday, so the range covers seven whole days from today-7 to
            // today-1.
            oTimeZoneCalendar2.add(Calendar.DATE, -1)
            val oTimeZoneYear2 = oTimeZoneCalendar2.get(Calendar.YEAR)
            var oTimeZoneMonth2 = oTimeZoneCalendar2.get(Calendar.MONTH) + 1
            var oTimeZoneDate2 = oTimeZoneCalendar2.get(Calendar.DATE)

            calendarEndTime = "${oTimeZoneYear2}-${if (oTimeZoneMonth2 < 10) "0${oTimeZoneMonth2}" else oTimeZoneMonth2}-${if (oTimeZoneDate2 < 10) "0${oTimeZoneDate2}" else oTimeZoneDate2}"

            // view!! throws if the fragment's view does not exist yet.
            v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.hint01).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                // 提示弹窗
                R.id.hint01 -> {
                    // Shows one date when the range is a single day, otherwise "start - end", with
                    // dashes turned into slashes (yyyy/MM/dd).
                    if (calendarStartTime == calendarEndTime) {
                        this.v.mFragment.hintDialog.setContentText(String.format(this.v.mFragment.getString(R.string.data_center_overview_attention), calendarStartTime.replace("-", "/")))
                    } else {
                        this.v.mFragment.hintDialog.setContentText(String.format(this.v.mFragment.getString(R.string.data_center_overview_attention), "${calendarStartTime.replace("-", "/")} - ${calendarEndTime.replace("-", "/")}"))
                    }
                    this.v.mFragment.hintDialog.show()
                }
            }
        }

        /**
         * 憾相概览趋势图数据
         */
        fun getChartData(isRefresh: Boolean = false) {

            // A preloaded ChartEntity is used only when not refreshing, and the cast throws if
            // "data" holds some other Serializable.
            val oSerializableExtra = v.mFragment.parentActivity.intent.getSerializableExtra("data")
            if (oSerializableExtra != null && !isRefresh) {
                v.mFragment.setCountData(oSerializableExtra as ChartEntity)
                getOauthList()
            } else {
                v.mFragment.loadingFragmentDialog.show(v.mFragment.childFragmentManager, "loading")

                // The range is sent as "yyyy-MM-dd-00:00:00" to "yyyy-MM-dd-23:59:59" so that the
                // last day is fully included.
                sendRequest(v.mFragment as RxFragment, false, {
                    if (it is ChartEntity) {
                        // Only a successful code 200 replaces the shown data; failures keep the
                        // previous state.
                        if (it.succ && it.code == 200) {
                            v.mFragment.setCountData(it)
                        }
                    }
                }, {
                }, {
                    // Passes the same refresh flag on, so a refresh also skips the cached account
                    // list.
                    getOauthList(isRefresh)
                }, v.getRequestInstance().create(KrorainaService::class.java).getChartData("${calendarStartTime}-00:00:00", "${calendarEndTime}-23:59:59", period))
            }
        }


        /**
         *
         * 授权列表数据
         */
        fun getOauthList(isRefresh: Boolean = false) {
            val oAuthInfoChartListData = IndexActivity.getOAuthInfoChartListData()
            if (oAuthInfoChartListData != null && !isRefresh) {
                v.mFragment.setOauthListData(oAuthInfoChartListData)
                // On the intent-extra path the dialog may never have been shown, so it is
                // dismissed only when visible.
                if (v.mFragment.loadingFragmentDialog.isVisible) {
                    v.mFragment.loadingFragmentDialog.dismiss()
                }
            } else {
                // Avoids showing the dialog a second time when getChartData already opened it.
                if (!v.mFragment.loadingFragmentDialog.isVisible) {
                    v.mFragment.loadingFragmentDialog.show(v.mFragment.childFragmentManager, "loading")
                }

                sendRequest(v.mFragment as RxFragment, false, {
                    if (it is OauthUserListEntity) {
                        if (it.succ && it.code == 200) {
                            // The first load is the hub's week list (the accounts an analytics screen switches among).
                            if (!isRefresh) IndexActivity.oAuthInfoChartListData = it
                            v.mFragment.setOauthListData(it)
                        }
                    }
                }, {
                }, {
                    try {
                        // Any exception from dismiss is ignored so that this callback cannot
                        // crash.
                        v.mFragment.loadingFragmentDialog.dismiss()
                    } catch (e: Exception) {
                    }
                }, v.getRequestInstance().create(KrorainaService::class.java).oauthUserList("${calendarStartTime}-00:00:00", "${calendarEndTime}-23:59:59", "true", sort, platform.uppercase(), period))
            }
        }
    }
}
