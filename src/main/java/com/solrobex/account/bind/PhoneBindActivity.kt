/*
 * Drives a two-step phone-binding screen through a single action button, whose click meaning
 * depends on whether the binding form is visible. While the form is hidden, a click passes a
 * callback to the presenter's passwordVerify; the callback hides the password field, shows the
 * form and relabels the button. Once the form is visible, a click validates the phone, code and
 * presenter uuid before calling bindPhone. The view properties let the presenter read the inputs
 * directly.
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
import cn.tortaren.www.frame.util.validateIsPhoneCode
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class PhoneBindActivity :
    KrorainaBaseActivity<PhoneBindActivityContract.PhoneBindActivityContractPresenter, PhoneBindActivityContract.PhoneBindActivityContractView>(),
    PhoneBindActivityContract.PhoneBindActivityContractView {
    /**
     * A new presenter is built around this activity, which it can use through the view contract.
     */
    override fun getPresenterInstance(): PhoneBindActivityContract.PhoneBindActivityContractPresenter =
        PhoneBindActivityContract.PhoneBindActivityContractPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    /**
     * Each field is looked up once, on first access, so it needs the layout set in onCreate to
     * have been inflated by then.
     */
    override val mPhoneNumberET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.phoneNumberET) }
    override val mCodeET: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.codeET) }
    override val mSendCodeTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.sendCodeTV) }
    override fun getMActivity() = this
    override val mPasswordView: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.passwordView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the click and text listeners below look up their views.
        setLayoutId(R.layout.activity_phone_bind)
        setTitle("手机号绑定")

        // bindLayout visibility selects the step: VISIBLE means the bind step, and anything else
        // means the password step.
        findViewById<AppCompatTextView>(R.id.sendView)
            .setOnClickListener {
                findViewById<ConstraintLayout>(R.id.bindLayout).apply {
                    if (this.visibility == View.VISIBLE) {
                        // The phone number is trimmed first, so leading or trailing spaces alone
                        // do not make a valid number fail the check.
                        if (!mPhoneNumberET.text.toString().trim().validateIsPhoneCode()) {
                            showToast(
                                this@PhoneBindActivity,
                                getString(R.string.hint_please_input_correct_phone_number)
                            )
                            return@setOnClickListener
                        }

                        // Only an empty code is rejected here; its format is not checked.
                        if (mCodeET.text.isNullOrEmpty()) {
                            showToast(
                                this@PhoneBindActivity,
                                getString(R.string.hint_please_input_short_message_verification_code)
                            )
                            return@setOnClickListener
                        }

                        // An empty uuid is treated as no verification code having been requested,
                        // so binding is refused.
                        if (mPresenter.uuid.isEmpty()) {
                            showToast(
                                this@PhoneBindActivity,
                                "请获取验证码"
                            )
                            return@setOnClickListener
                        }

                        mPresenter.bindPhone()
                        // This return keeps a bind-step click from falling through to password
                        // verification.
                        return@setOnClickListener
                    }

                    // Password verified: switch from the password step to the binding step
                    mPresenter.passwordVerify {
                        this@PhoneBindActivity.findViewById<AppCompatEditText>(R.id.passwordView).apply {
                            visibility = View.GONE
                        }

                        this@PhoneBindActivity.findViewById<ConstraintLayout>(R.id.bindLayout).apply {
                            visibility = View.VISIBLE
                        }

                        this@PhoneBindActivity.findViewById<AppCompatTextView>(R.id.sendView).apply {
                            text = getString(R.string.bind)
                        }
                    }

                }
            }

        findViewById<AppCompatEditText>(R.id.passwordView).apply {

            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    this@PhoneBindActivity.findViewById<AppCompatTextView>(R.id.sendView).apply {
                        // The button is enabled only while the password is non-empty and
                        // bindLayout is exactly GONE. For example, typing one character during the
                        // password step enables it, and clearing the field disables it again.
                        // Because this runs only on text changes, the button's state before any
                        // typing comes from the layout.
                        isEnabled = (s != null && s.isNotEmpty()) &&
                                this@PhoneBindActivity.findViewById<ConstraintLayout>(R.id.bindLayout)
                                    .visibility == View.GONE
                    }
                }

            })
        }

    }


}
