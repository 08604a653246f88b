package com.solrobex.index.fragment.mine.adapter

import cn.tortaren.www.frame.api.sendRequest
import com.solrobex.api.KrorainaService
import com.solrobex.api.OauthUserListEntity
import com.solrobex.index.IndexActivity
import com.trello.rxlifecycle4.components.support.RxFragment
import retrofit2.Retrofit
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * team自己是否可以显示发布的图表: MineAdapter's avatar callback for the post lists (review history, my posts).
 */
class PostCanJumpChart(private val fragment: RxFragment, private val retrofit: Retrofit) : (String, MineAdapter) -> Unit {

    private val requestSDF: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("GMT-7") } }

    override fun invoke(teamID: String, mAdapter: MineAdapter) {

        // The window covers the seven days before today and ends with yesterday. For example,
        // if today is day 10, start is day 3 followed by "-00:00:00" and end is day 9 followed
        // by "-23:59:59". The date part comes from "yyyy-MM-dd", with the time text appended.
        val start = requestSDF.format(
            Calendar.getInstance(
                TimeZone.getTimeZone("GMT-7")
            )
                .also { it.add(Calendar.DATE, -7) }.time
        ) + "-00:00:00"
        val end = requestSDF.format(
            Calendar.getInstance(
                TimeZone.getTimeZone("GMT-7")
            )
                .also { it.add(Calendar.DATE, -1) }.time
        ) + "-23:59:59"

        sendRequest(fragment, false, {

            if (it is OauthUserListEntity) {
                // The week's account list replaces the home screen's chart list, and the
                // adapter that asked opens the chart of the tapped account from it.
                IndexActivity.oAuthInfoChartListData = it
                mAdapter.jumpChart(teamID)
            }
        }, {

        }, {

        }, retrofit.create(KrorainaService::class.java).oauthUserList(
                start,
                end,
                "true",
                "engagement",
                "",
                "week"
            )
        )
    }
}
