/*
 * Runs the account registration screen and serves as the view half of a presenter pair, giving the
 * presenter its widgets, its Retrofit instance and the bind-account flag through overridden
 * getters. The presenter calls checkInfoIsRight, which checks the email and password fields in a
 * fixed order and toasts the first failure. When every check passes, it opens a captcha dialog,
 * and only a completed captcha passes its session id on to the presenter's setRegister. The
 * activity subscribes to EventBus between onCreate and onDestroy so that another screen can close
 * it by posting a string, and it cancels the presenter's countdown timer when it is destroyed.
 */
package com.solrobex.account.register

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.util.showToast
import cn.tortaren.www.frame.util.validateIsEmail
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.utils.validatePassword
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

/**
 * RegisterActivity - register view
 */
class RegisterActivity: KrorainaBaseActivity<RegisterActivityContract.RegisterActivityPresenter, RegisterActivityContract.RegisterActivityView>(), RegisterActivityContract.RegisterActivityView {

    /**
     * The presenter is built with this activity as its view, so it reaches every widget through
     * the getters below.
     */
    override fun getPresenterInstance(): RegisterActivityContract.RegisterActivityPresenter {
        return RegisterActivityContract.RegisterActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return this.getRetrofit()
    }

    /**
     * Each getter runs findViewById again on every call instead of caching the view, so it only
     * finds widgets once the layout set in onCreate is in place.
     */
    override fun getMPhoneTitleTV(): AppCompatTextView = findViewById(R.id.phoneTitleTV)
    override fun getMPhoneLineView(): View = findViewById(R.id.phoneLineView)
    override fun getMMailboxTitleTV(): AppCompatTextView = findViewById(R.id.mailboxTitleTV)
    override fun getMMailboxLineView(): View = findViewById(R.id.mailboxLineView)
    override fun getMPhoneNumberRegisterCL(): ConstraintLayout = findViewById(R.id.phoneNumberRegisterCL)
    override fun getMPhoneNumberET(): AppCompatEditText = findViewById(R.id.phoneNumberET)
    override fun getMCodeET(): AppCompatEditText = findViewById(R.id.codeET)
    override fun getMSendCodeTV(): AppCompatTextView = findViewById(R.id.sendCodeTV)
    override fun getMMailRegisterLL(): LinearLayoutCompat = findViewById(R.id.mailRegisterLL)
    override fun getMAccountView(): AppCompatEditText = findViewById(R.id.accountView)
    override fun getMPasswordView(): AppCompatEditText = findViewById(R.id.passwordView)
    override fun getMShowPasswordIV(): AppCompatImageView = findViewById(R.id.showPasswordIV)
    override fun getMConfirmPasswordView(): AppCompatEditText = findViewById(R.id.confirmPasswordView)
    override fun getMShowConfirmPasswordIV(): AppCompatImageView = findViewById(R.id.showConfirmPasswordIV)
    override fun getMCheckView(): AppCompatImageView = findViewById(R.id.checkView)
    override fun getMProtocolView(): AppCompatTextView = findViewById(R.id.protocolView)
    override fun getMLoginView(): AppCompatTextView = findViewById(R.id.loginView)
    override fun getMRegisterView(): AppCompatTextView = findViewById(R.id.registerView)
    override fun getMActivity(): RegisterActivity = this
    override fun getMProgressBar(): ProgressBar = findViewById(R.id.progressBar)
    /**
     * The run block only wraps the lookup and returns its result unchanged.
     */
    override fun getMRegisterLayout(): LinearLayoutCompat = run {
        findViewById(R.id.registerLayout)
    }
    /**
     * Reads the intent extra once, on first access, and falls back to false when the extra is
     * absent.
     */
    private val bindAccount: Boolean by lazy { intent.getBooleanExtra("isBindAccount", false) }

    override fun isBindAccount() = bindAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the toolbar and text views are touched, since those lookups
        // need it in place.
        setLayoutId(R.layout.activity_register)
        title = ""
        getToolbarView().setNavigationIcon(R.mipmap.icon_close)
        // set the protocol view
        findViewById<AppCompatTextView>(R.id.protocolView).text = "《${getString(R.string.login_user_agreement)}》"
        // the AI protocol view is hidden
        findViewById<AppCompatTextView>(R.id.aiProtocolView).text = "《楼兰AI工具使用协议》"
        // The AI protocol text is still assigned, but the view is removed from the layout, so it
        // takes no space.
        findViewById<AppCompatTextView>(R.id.aiProtocolView).visibility = View.GONE
        // Registration here is paired with the unregister in onDestroy, which keeps a destroyed
        // activity from receiving events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // cancel the timer
        mPresenter.myCountDownTimer.cancel()
    }

    /**
     * Every posted String reaches this method on the main thread, and only the exact text
     * closeRegisterActivity closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeLoginActivity(message: String) {
        if (message == "closeRegisterActivity") {
            // close the page
            onBackPressed()
        }

    }

    /**
     * The checks run top to bottom and stop at the first match, so only one toast appears per
     * attempt. For example, a valid email with a password that fails validatePassword shows the
     * password rule toast, and the confirm field is never checked. Values are trimmed before they
     * are compared, so "abc123 " and "abc123" count as the same password.
     */
    override fun checkInfoIsRight() {
        when {
            // email is empty, show the toast
            getMAccountView().text.toString().trim().isEmpty() -> {
                showToast(this, getString(R.string.hint_please_input_email))
            }
            // email is invalid
            !getMAccountView().text.toString().trim().validateIsEmail() -> {
                showToast(this, getString(R.string.hint_incorrect_email_format))
            }
            // password is empty, show the toast
            getMPasswordView().text.toString().trim().isEmpty() -> {
                showToast(this, getString(R.string.login_password_error))
            }
            // password is invalid
            !getMPasswordView().text.toString().trim().validatePassword() -> {
                showToast(this, getString(R.string.personal_center_password_rule))
            }
            // confirm password is empty, show the toast
            getMConfirmPasswordView().text.toString().trim().isEmpty() -> {
                showToast(this, getString(R.string.register_error_01))
            }
            // the two passwords are different, show the toast
            getMPasswordView().text.toString().trim() !=
                    getMConfirmPasswordView().text.toString().trim() -> {
                showToast(
                    this,
                    getString(R.string.personal_center_twice_password_different)
                )
            }
            // if the protocol has not been checked, show the toast
            !mPresenter.isCheckedProtocol -> {
                showToast(this, getString(R.string.register_hint_02))
            }
            // the info is all right
            else -> {
                // If the captcha does not complete, the callback does nothing and the user stays
                // on the form with their input unchanged.
                val dialog = AliyunCaptchaDialog(this as AppCompatActivity) { isComplete, sessionId ->
                    if (isComplete) {
                        mPresenter.setRegister(sessionId)
                    }
                }
                dialog.show()
            }
        }
    }
}
