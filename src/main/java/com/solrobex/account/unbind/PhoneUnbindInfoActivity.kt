/*
 * Shows the phone number bound to the current user and opens PhoneUnBindActivity from its send
 * view. It listens on EventBus for the "refreshPersonInfo" string that the unbind presenter posts
 * after success, and then goes back as well, so both screens close after an unbind.
 */
package com.solrobex.account.unbind

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class PhoneUnbindInfoActivity : KrorainaBaseActivity<PhoneUnbindInfoActivityContract.PhoneUnbindInfoActivityPresenter, PhoneUnbindInfoActivityContract.PhoneUnbindInfoActivityView>(),
    PhoneUnbindInfoActivityContract.PhoneUnbindInfoActivityView {

    override fun getPresenterInstance() = PhoneUnbindInfoActivityContract.PhoneUnbindInfoActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and unregistered in onDestroy, so the bus stops calling
        // this activity once it is destroyed.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setTitle("手机号绑定")
        setLayoutId(R.layout.activity_phone_unbind_info)
        findViewById<AppCompatTextView>(R.id.view).text = KrorainaApplication.userInfoEntity.phone
        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {
            startActivity(Intent(this, PhoneUnBindActivity::class.java))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The subscriber takes Any, so it receives every posted event and has to filter for the one
     * string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String && message == "refreshPersonInfo") {
            this.onBackPressed()
        }
    }
}
