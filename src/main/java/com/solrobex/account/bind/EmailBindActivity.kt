/*
 * Binds an e-mail address in two steps, both driven by the sendView button. First, while the bind
 * layout is hidden, a click asks the presenter to verify the typed password; on success, the
 * password field is hidden, the bind layout is shown and the button is relabelled. Later clicks
 * check the e-mail format, the typed code and the presenter's uuid, in that order, before the
 * presenter binds the address. PasswordWatcher keeps the button enabled only while the first step
 * has something to send.
 */
package com.solrobex.account.bind

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.util.showToast
import cn.tortaren.www.frame.util.validateIsEmail
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

/**
 * Binding an e-mail address: the password is checked first, then the address gets a code
 * (after the captcha) and the code binds it.
 */
class EmailBindActivity :
    KrorainaBaseActivity<EmailBindActivityContract.EmailBindActivityContractPresenter, EmailBindActivityContract.EmailBindActivityContractView>(),
    EmailBindActivityContract.EmailBindActivityContractView {

    override fun getPresenterInstance(): EmailBindActivityContract.EmailBindActivityContractPresenter =
        EmailBindActivityContract.EmailBindActivityContractPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override val mPhoneNumberET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.phoneNumberET) }
    override val mCodeET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.codeET) }
    override val mSendCodeTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.sendCodeTV) }
    /**
     * The contract's properties let the presenter read the fields and the activity without holding
     * its own references.
     */
    override val mActivity by lazy { this }
    override val mPasswordView: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.passwordView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_email_bind)
        setTitle("邮箱绑定")
        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {
            // The visibility of the bind layout tells which step the button is in; the button has
            // no separate state field.
            if (findViewById<ConstraintLayout>(R.id.bindLayout).visibility == View.VISIBLE) {
                if (!validateIsEmail(mPhoneNumberET.text.toString().trim())) {
                    showToast(this, getString(R.string.hint_incorrect_email_format))
                    return@setOnClickListener
                }
                if (mCodeET.text.isNullOrEmpty()) {
                    showToast(this, getString(R.string.hint_please_input_short_message_verification_code))
                    return@setOnClickListener
                }
                // Sending the code is what fills the presenter's uuid, so an empty uuid means no
                // code has been requested yet and the bind is not sent.
                if (mPresenter.uuid.isEmpty()) {
                    showToast(this, "请获取验证码")
                    return@setOnClickListener
                }
                mPresenter.bindEmail()
                // Returns so a click in the bind step never runs the password check again.
                return@setOnClickListener
            }
            // Its lambda runs only after the password is accepted, and it switches the screen to
            // the bind step.
            mPresenter.passwordVerify {
                mPasswordView.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.bindLayout).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.sendView).text = getString(R.string.bind)
            }
        }
        mPasswordView.addTextChangedListener(PasswordWatcher(this))
    }

    /**
     * The button is live while a password is typed and the bind step is not shown yet.
     */
    private class PasswordWatcher(val activity: EmailBindActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Typing enables the button only while the bind layout is hidden. After the switch the
            // password field is gone, so the watcher no longer fires and the button keeps its last
            // state, which is enabled.
            activity.findViewById<AppCompatTextView>(R.id.sendView).isEnabled = (s != null && s.isNotEmpty()) &&
                    activity.findViewById<ConstraintLayout>(R.id.bindLayout).visibility == View.GONE
        }
    }
}
