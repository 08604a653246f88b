/*
 * Activity that holds a MineListDataEntity from its intent. Whenever a ScheduleEventEntity arrives
 * on the default EventBus, it copies the event's date, time and time zone into three text views.
 * It registers with the bus in onCreate and unregisters in onDestroy. The presenter and request
 * objects come from the base class hooks.
 */
package com.solrobex.release

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.event.ScheduleEventEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WithdrawEditActivity : KrorainaBaseActivity<WithdrawEditActivityContract.ReleaseActivityPresenter, WithdrawEditActivityContract.WithdrawEditActivityView>() ,
    WithdrawEditActivityContract.WithdrawEditActivityView {

    override val mActivity: WithdrawEditActivity = this
    /**
     * This is resolved on first access. A missing or differently typed postData extra makes the
     * cast throw.
     */
    val mData: MineListDataEntity by lazy { intent.getSerializableExtra("postData") as MineListDataEntity }

    override fun getPresenterInstance() = WithdrawEditActivityContract.ReleaseActivityPresenter(this)

    override fun getRequestInstance() = getRetrofit()

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_withdraw_edit)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // This mirrors the register call in onCreate, so the bus keeps no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Because the parameter is Any, every posted event reaches this method. Events other than
     * ScheduleEventEntity are ignored. Running on the main thread lets the views be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        when (message) {
            is ScheduleEventEntity -> {
                findViewById<AppCompatTextView>(R.id.dataView).text = message.data
                findViewById<AppCompatTextView>(R.id.timeView).text = message.time
                findViewById<AppCompatTextView>(R.id.timeZoneView).text = message.timeZone
            }
        }
    }
}
