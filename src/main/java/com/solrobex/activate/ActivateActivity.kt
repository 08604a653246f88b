/*
 * Drives a screen whose title and hint text come from intent extras, and hands its views, email,
 * flag and a Retrofit client to a presenter through the view interface. onCreate sets the layout,
 * registers with the default EventBus and picks the text, and onDestroy unregisters before the
 * base teardown. A String message posted on the bus can close the screen on the main thread.
 */
package com.solrobex.activate

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class ActivateActivity :
    KrorainaBaseActivity<
            ActivateActivityContract.ActivateActivityPresenter,
            ActivateActivityContract.ActivateActivityView>(), ActivateActivityContract.ActivateActivityView {

    override fun getPresenterInstance(): ActivateActivityContract.ActivateActivityPresenter =
        ActivateActivityContract.ActivateActivityPresenter(this)

    override fun getMActivity(): ActivateActivity = this

    override fun getMLoginView(): AppCompatTextView = findViewById(R.id.loginView)

    override fun getMBackView(): AppCompatTextView = findViewById(R.id.backView)

    override fun getMSendView(): AppCompatTextView = findViewById(R.id.sendView)

    /**
     * A missing "email" extra becomes an empty string, so the email view and the presenter never
     * receive null.
     */
    override fun getMEmail(): String = run {
        intent.getStringExtra("email") ?: ""
    }

    /**
     * Without an "isForget" extra this is false, which selects the second title.
     */
    override fun isForget(): Boolean = run {
        intent.getBooleanExtra("isForget",false)
    }

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_activate)
        // Pairs with the unregister in onDestroy; otherwise the default bus would keep holding
        // this finished activity.
        EventBus.getDefault().register(this)

        if (isForget()){
            setTitle(getString(R.string.forget_title))
        }else{
            setTitle(getString(R.string.activate_email))
        }

        findViewById<AppCompatTextView>(R.id.emailView).text = getMEmail()

        // "isBindAccount" takes priority over "isForget": if both are true, hint 01 is shown, and
        // if neither is, the layout's own login text stays.
        if (intent.getBooleanExtra("isBindAccount",false)){
            findViewById<AppCompatTextView>(R.id.loginView).text = getString(R.string.activate_hint_01)
        }else{
            if (isForget()){
                findViewById<AppCompatTextView>(R.id.loginView).text = getString(R.string.activate_hint_02)
            }
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeLoginActivity(message: String) {
        if (message == "closeRegisterActivity"){
            onBackPressed()
        }
    }

}
