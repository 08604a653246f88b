/*
 * Lets the user pick a date, time and time zone for a scheduled post, and sends the choice back
 * over EventBus. The launching intent supplies a start time in milliseconds and an optional zone
 * label. onCreate shifts that time into the label's zone, seeds ChooseDateView with it and shows
 * it as a formatted label. The buttons post a ScheduleEventEntity holding either the chosen date,
 * time and zone or the send-now text, then close the screen. A TimeZoneInfo posted on the default
 * bus arrives in eventPost, so the activity stays registered from onCreate until onDestroy.
 */
package com.solrobex.release.time

import android.content.Intent
import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.event.ScheduleEventEntity
import com.solrobex.realm.TimeZoneInfo
import com.solrobex.select.SelectListActivity
import com.solrobex.utils.sdf
import com.solrobex.widget.ChooseDateView
import kotlinx.android.synthetic.main.activity_choose_time.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ChooseTimeActivity :
    KrorainaBaseActivity<ChooseTimeActivityContract.ChooseTimeActivityPresenter, ChooseTimeActivityContract.ChooseTimeActivityView>(),
    ChooseTimeActivityContract.ChooseTimeActivityView {


    /**
     * Start time in epoch milliseconds, or -1 when the intent has no "time" extra; read once, on
     * first use.
     */
    private val time by lazy {
        intent.getLongExtra("time",-1)
    }

    /**
     * Zone label whose offset sits between its first character and ")"; it is null when the extra
     * is absent, and then the zone shift below is skipped.
     */
    private val timeZone by lazy {
        intent.getStringExtra("timeZone")
    }

    override fun getPresenterInstance(): ChooseTimeActivityContract.ChooseTimeActivityPresenter = ChooseTimeActivityContract.ChooseTimeActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_choose_time)
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering to and
        // referencing a destroyed activity.
        EventBus.getDefault().register(this)

        timeZoneView.text = timeZone

        if (timeZone != null) {
            // Cuts the offset out of the label, so "(+05:30) ..." gives "+05:30", and dropping the
            // colon then gives "+0530".
            val zone = timeZone!!.substring(1,timeZone!!.indexOf(")"))
            val zoneStr = zone.replace(":","")
            chooseDateView.let {
                val calendar = Calendar.getInstance()
                calendar.time = Date(time)
                // SimpleDateFormat formats in the device's default zone, so str is the device
                // offset, such as "+0800", not GMT's.
                val str = SimpleDateFormat("Z").format(
                    Calendar.getInstance(
                        TimeZone.getTimeZone("GMT"),
                        Locale.getDefault()
                    ).time
                )
                // Shift by the minute difference between the device offset and the selected zone's offset
                val time =("" + str.first() + (str.substring(1,3).toInt() * 60 + str.substring(3).toInt())).toInt()
                // Same sign-plus-minutes conversion for the chosen zone: "+0530" becomes "+" + (5
                // * 60 + 30) = "+330", which parses to 330.
                val timeZone =("" + zoneStr.first() + (zoneStr.substring(1,3).toInt() * 60 + zoneStr.substring(3).toInt())).toInt()
                // A device at +0800 with "+0530" selected adds 480 - 330 = 150 minutes.
                calendar.add(Calendar.MINUTE,time - timeZone)
                it.setDefaultChooseDate(calendar.time.time,zoneStr)
            }
        } else {
            // With no zone label, the raw start time is used unshifted.
            chooseDateView.setDefaultChooseDate(time)
        }
        // Builds the label as year年MM月dd日 HH:mm. The month field gets one added, so a reported
        // month of 0 shows as 01. Day and hour are padded to two digits, and the minute is shown
        // as reported.
        dataView.text = "${chooseDateView.chooseDate.split("-")[0]}年${
            if (chooseDateView.chooseDate.split("-")[1].toInt() + 1 >= 10) {
                chooseDateView.chooseDate.split("-")[1].toInt() + 1
            } else {
                "0" + (chooseDateView.chooseDate.split("-")[1].toInt() + 1)
            }
        }月${
            if (chooseDateView.chooseDate.split("-")[2].toInt() >= 10) {
                chooseDateView.chooseDate.split("-")[2]
            } else {
                "0" + chooseDateView.chooseDate.split("-")[2]
            }
        }日 ${if (chooseDateView.chooseHour.toInt() >= 10) {
            chooseDateView.chooseHour
        } else{
            "0${chooseDateView.chooseHour}"
        }}:${
            chooseDateView.chooseMinute
        }"
        backView.setOnClickListener {
            onBackPressed()
        }

        // Cancels scheduling by posting the send-immediately text with empty time and zone fields.
        closeScheduleTimeView.setOnClickListener {
            EventBus.getDefault().post(ScheduleEventEntity(getString(R.string.send_post_immediately), "", ""))
            onBackPressed()
        }

        // Posts the choice as yyyy/MM/dd, HH:mm and the shown zone label, with the same month
        // shift and padding as the start-up label.
        sendView.setOnClickListener {

            EventBus.getDefault().post(
                ScheduleEventEntity(
                    "${chooseDateView.chooseDate.split("-")[0]}/${
                        if (chooseDateView.chooseDate.split("-")[1].toInt() + 1 >= 10) {
                            chooseDateView.chooseDate.split("-")[1].toInt() + 1
                        } else {
                            "0" + (chooseDateView.chooseDate.split("-")[1].toInt() + 1)
                        }
                    }/${
                        if (chooseDateView.chooseDate.split("-")[2].toInt() >= 10) {
                            chooseDateView.chooseDate.split("-")[2]
                        } else {
                            "0" + chooseDateView.chooseDate.split("-")[2]
                        }
                    }", "${if (chooseDateView.chooseHour.toInt() >= 10) {
                        chooseDateView.chooseHour
                    } else{
                        "0${chooseDateView.chooseHour}"
                    }}:${
                        chooseDateView.chooseMinute
                    }", timeZoneView.text.toString()
                )
            )
            onBackPressed()
        }

        chooseDateView.setOnDateTimeChangedListener(object : ChooseDateView.DateTimeChangedListener {
            override fun onDateTimeChanged(dateTime: String) {
                // The listener's string replaces the label verbatim, without the start-up
                // reformatting.
                dataView.text = "${dateTime}"
            }

        })

        // Passes type 1 and the current label to the selection screen; this activity takes a zone
        // change only through eventPost, not as an activity result.
        timeZoneLayout.setOnClickListener {
            val intent = Intent(this, SelectListActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("timeZoneStr", timeZoneView.text.toString() as CharSequence)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because it updates views. It re-seeds the picker by parsing the
     * shown label plus ":00" with sdf and pairing it with the new zone's colon-free offset, and a
     * ParseException propagates out of the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(ParseException::class)
    fun eventPost(message: Any) {
        when (message) {
            is TimeZoneInfo -> {
                timeZoneView.text = message.text
                chooseDateView.setDefaultChooseDate(
                    sdf.parse(dataView.text.toString() + ":00").time,
                    message.text.substring(1, message.text.indexOf(")")).replace(":","")
                )
            }
        }
    }
}
