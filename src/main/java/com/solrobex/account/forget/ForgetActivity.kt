/*
 * Runs the forgot-password screen. It gives the view contract lazily found widgets, builds its
 * presenter around itself, and hands the base class a Retrofit instance. It also listens on the
 * default EventBus for a string that closes the screen. It registers in onCreate and unregisters
 * in onDestroy.
 */
package com.solrobex.account.forget

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class ForgetActivity :
    KrorainaBaseActivity<ForgetActivityContract.ForgetActivityPresenter, ForgetActivityContract.ForgetActivityView>(),
    ForgetActivityContract.ForgetActivityView {

    /**
     * Returns the activity itself so the contract can reach it through the view interface.
     */
    override val mActivity by lazy {
        this
    }

    /**
     * Each widget is looked up on first access and then cached, so it must not be read before the
     * layout is in place.
     */
    override val mFirstRetrievePasswordTypeTV by lazy {
        this@ForgetActivity.findViewById<AppCompatTextView>(R.id.firstRetrievePasswordTypeTV)
    }
    override val mSecondRetrievePasswordTypeTV by lazy {
        this@ForgetActivity.findViewById<AppCompatTextView>(R.id.secondRetrievePasswordTypeTV)
    }
    override val mAccountView by lazy {
        this@ForgetActivity.findViewById<AppCompatEditText>(R.id.accountView)
    }
    override val mPhoneNumberRetrievePasswordCL by lazy {
        this@ForgetActivity.findViewById<ConstraintLayout>(R.id.phoneNumberRetrievePasswordCL)
    }
    override val mPhoneNumberET by lazy {
        this@ForgetActivity.findViewById<AppCompatEditText>(R.id.phoneNumberET)
    }
    override val mCodeET by lazy {
        this@ForgetActivity.findViewById<AppCompatEditText>(R.id.codeET)
    }
    override val mSendCodeTV by lazy {
        this@ForgetActivity.findViewById<AppCompatTextView>(R.id.sendCodeTV)
    }
    override val mSendView by lazy {
        this@ForgetActivity.findViewById<AppCompatTextView>(R.id.sendView)
    }

    override fun getPresenterInstance(): ForgetActivityContract.ForgetActivityPresenter {
        return ForgetActivityContract.ForgetActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override fun onDestroy() {
        // Unregisters before super so no events are delivered during teardown. This pairs with the
        // register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because onBackPressed touches the UI. Every String posted to the
     * default bus arrives here, but only "closeRegisterActivity" has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeLoginActivity(message: String) {
        if (message == "closeRegisterActivity") {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_forget)
        this@ForgetActivity.setTitle(this@ForgetActivity.getString(R.string.forget_title))
        // Registers after the layout and title are set, so messages posted earlier are not
        // received.
        EventBus.getDefault().register(this)

    }

}
