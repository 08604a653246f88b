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

    override fun getPresenterInstance(): RegisterActivityContract.RegisterActivityPresenter {
        return RegisterActivityContract.RegisterActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return this.getRetrofit()
    }

    /**
     * Each view is looked up once on first access and then kept, so none may be read before
     * setLayoutId runs in onCreate.
     */
    private val mPhoneTitleTV: AppCompatTextView by lazy { findViewById(R.id.phoneTitleTV) }
    override fun getMPhoneTitleTV() = mPhoneTitleTV
    private val mPhoneLineView: View by lazy { findViewById(R.id.phoneLineView) }
    override fun getMPhoneLineView() = mPhoneLineView
    private val mMailboxTitleTV: AppCompatTextView by lazy { findViewById(R.id.mailboxTitleTV) }
    override fun getMMailboxTitleTV() = mMailboxTitleTV
    private val mMailboxLineView: View by lazy { findViewById(R.id.mailboxLineView) }
    override fun getMMailboxLineView() = mMailboxLineView
    private val mPhoneNumberRegisterCL: ConstraintLayout by lazy { findViewById(R.id.phoneNumberRegisterCL) }
    override fun getMPhoneNumberRegisterCL() = mPhoneNumberRegisterCL
    private val mPhoneNumberET: AppCompatEditText by lazy { findViewById(R.id.phoneNumberET) }
    override fun getMPhoneNumberET() = mPhoneNumberET
    private val mCodeET: AppCompatEditText by lazy { findViewById(R.id.codeET) }
    override fun getMCodeET() = mCodeET
    private val mSendCodeTV: AppCompatTextView by lazy { findViewById(R.id.sendCodeTV) }
    override fun getMSendCodeTV() = mSendCodeTV
    private val mMailRegisterLL: LinearLayoutCompat by lazy { findViewById(R.id.mailRegisterLL) }
    override fun getMMailRegisterLL() = mMailRegisterLL
    private val mAccountView: AppCompatEditText by lazy { findViewById(R.id.accountView) }
    override fun getMAccountView() = mAccountView
    private val mPasswordView: AppCompatEditText by lazy { findViewById(R.id.passwordView) }
    override fun getMPasswordView() = mPasswordView
    private val mShowPasswordIV: AppCompatImageView by lazy { findViewById(R.id.showPasswordIV) }
    override fun getMShowPasswordIV() = mShowPasswordIV
    private val mConfirmPasswordView: AppCompatEditText by lazy { findViewById(R.id.confirmPasswordView) }
    override fun getMConfirmPasswordView() = mConfirmPasswordView
    private val mShowConfirmPasswordIV: AppCompatImageView by lazy { findViewById(R.id.showConfirmPasswordIV) }
    override fun getMShowConfirmPasswordIV() = mShowConfirmPasswordIV
    private val mCheckView: AppCompatImageView by lazy { findViewById(R.id.checkView) }
    override fun getMCheckView() = mCheckView
    private val mProtocolView: AppCompatTextView by lazy { findViewById(R.id.protocolView) }
    override fun getMProtocolView() = mProtocolView
    private val mLoginView: AppCompatTextView by lazy { findViewById(R.id.loginView) }
    override fun getMLoginView() = mLoginView
    private val mRegisterView: AppCompatTextView by lazy { findViewById(R.id.registerView) }
    override fun getMRegisterView() = mRegisterView
    private val mActivity: RegisterActivity by lazy { this }
    override fun getMActivity() = mActivity
    private val mProgressBar: ProgressBar by lazy { findViewById(R.id.progressBar) }
    override fun getMProgressBar() = mProgressBar
    private val mRegisterLayout: LinearLayoutCompat by lazy {
        findViewById(R.id.registerLayout)
    }
    override fun getMRegisterLayout() = mRegisterLayout
    /**
     * This is false when the intent carries no "isBindAccount" extra.
     */
    private val bindAccount: Boolean by lazy { intent.getBooleanExtra("isBindAccount", false) }

    override fun isBindAccount() = bindAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_register)
        title = ""
        getToolbarView().setNavigationIcon(R.mipmap.icon_close)
        // set the protocol view
        findViewById<AppCompatTextView>(R.id.protocolView).text = "《${getString(R.string.login_user_agreement)}》"
        // the AI protocol view is hidden
        findViewById<AppCompatTextView>(R.id.aiProtocolView).text = "《楼兰AI工具使用协议》"
        // The text is still set, but the view stays hidden.
        findViewById<AppCompatTextView>(R.id.aiProtocolView).visibility = View.GONE
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregister before the activity is torn down so EventBus stops holding and calling this
        // destroyed page; this pairs with the register call in onCreate. The countdown timer is
        // cancelled afterwards so it cannot keep ticking against views that are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // cancel the timer
        mPresenter.myCountDownTimer.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeLoginActivity(message: String) {
        // Every String posted on the default bus reaches this method on the main thread. Only this
        // exact text closes the page and any other string is ignored.
        if (message == "closeRegisterActivity") {
            // close the page
            onBackPressed()
        }

    }

    override fun checkInfoIsRight() {
        // The checks run in this order and only the first failing one shows its toast. The captcha
        // opens only when every check passes. Inputs are trimmed, so whitespace-only counts as
        // empty, and passwords that differ only in leading or trailing spaces count as equal.
        when {
            // email is empty, show the toast
            mAccountView.text.toString().trim().isEmpty() -> {
                showToast(this, getString(R.string.hint_please_input_email))
            }
            // email is invalid
            !mAccountView.text.toString().trim().validateIsEmail() -> {
                showToast(this, getString(R.string.hint_incorrect_email_format))
            }
            // password is empty, show the toast
            mPasswordView.text.toString().trim().isEmpty() -> {
                showToast(this, getString(R.string.login_password_error))
            }
            // password is invalid
            !mPasswordView.text.toString().trim().validatePassword() -> {
                showToast(this, getString(R.string.personal_center_password_rule))
            }
            // confirm password is empty, show the toast
            mConfirmPasswordView.text.toString().trim().isEmpty() -> {
                showToast(this, getString(R.string.register_error_01))
            }
            // the two passwords are different, show the toast
            mPasswordView.text.toString().trim() !=
                    mConfirmPasswordView.text.toString().trim() -> {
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
                // Registration is sent only when the captcha reports completion, passing its
                // sessionId to the presenter. A captcha that does not complete leaves the page as
                // it is.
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
