/*
 * Shows the currently bound email from the cached user info and opens EmailUnBindActivity when the
 * send view is tapped. It stays subscribed to EventBus while alive, so when the unbind screen
 * posts its refresh message after success, this screen also goes back.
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

class EmailUnbindInfoActivity :
    KrorainaBaseActivity<EmailUnbindInfoActivityContract.EmailUnbindInfoActivityPresenter, EmailUnbindInfoActivityContract.EmailUnbindInfoActivityView>(),
    EmailUnbindInfoActivityContract.EmailUnbindInfoActivityView {


    override fun getPresenterInstance(): EmailUnbindInfoActivityContract.EmailUnbindInfoActivityPresenter {
        return EmailUnbindInfoActivityContract.EmailUnbindInfoActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy; without it the bus would keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setTitle("邮箱绑定")
        setLayoutId(R.layout.activity_email_unbind_info)
        findViewById<AppCompatTextView>(R.id.view).setText(KrorainaApplication.userInfoEntity.email)
        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {
            startActivity(Intent(this, EmailUnBindActivity::class.java))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String) {
            if (message == "refreshPersonInfo") {
                onBackPressed()
            }
        }
    }


}
