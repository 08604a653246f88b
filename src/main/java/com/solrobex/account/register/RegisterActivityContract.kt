/*
 * Drives a two-tab sign-up screen. The phone tab gets an SMS code behind a captcha and then checks
 * that code. The mail tab posts account, password and a key directly to the register call. The
 * view interface gives the presenter every widget it touches, and the presenter listens on them
 * and routes each tap through one onClick. The presenter holds the state: the chosen tab, the
 * protocol checkbox, the key returned by the SMS send and a 60-second resend timer. On the phone
 * path, send must succeed before verify, because verify posts the key that only a successful send
 * stores.
 */
package com.solrobex.account.register

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.validateIsPhoneCode
import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.account.change.ChangePasswordActivity
import com.solrobex.activate.ActivateActivity
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.KrorainaService
import com.solrobex.api.RegisterEntity
import com.solrobex.api.RegisterParameter
import com.solrobex.api.SendSmsCodeEntity
import com.solrobex.api.SendSmsCodeParameter
import com.solrobex.api.VerifyCodeParameter
import com.solrobex.login.LoginActivity
import com.solrobex.protocol.AiProtocolActivity
import com.solrobex.protocol.ProtocolActivity
import com.solrobex.utils.setEditTextPasswordState
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class RegisterActivityContract {

    /**
     * The activity implements this contract so the presenter can reach each widget, and a few
     * activity-level answers, through calls rather than stored view references.
     */
    interface RegisterActivityView : BaseContract.BaseView {
        /**
         * Called by the presenter when the register button is tapped on the mail tab; the checks
         * themselves live in the implementing activity.
         */
        fun checkInfoIsRight()
        /**
         * The presenter casts this result to RxAppCompatActivity for every request and to
         * AppCompatActivity to start screens, so both casts must hold at runtime.
         */
        fun getMActivity(): RegisterActivity

        //手机号码
        fun getMPhoneTitleTV(): AppCompatTextView
        fun getMPhoneLineView(): View
        fun getMPhoneNumberRegisterCL(): ConstraintLayout
        fun getMPhoneNumberET(): AppCompatEditText
        fun getMSendCodeTV(): AppCompatTextView
        fun getMCodeET(): AppCompatEditText
        fun getMLoginView(): AppCompatTextView
        fun getMRegisterLayout(): LinearLayoutCompat
        fun getMRegisterView(): AppCompatTextView
        fun getMProgressBar(): ProgressBar
        fun getMCheckView(): AppCompatImageView
        fun getMProtocolView(): AppCompatTextView
        fun getMPasswordView(): AppCompatEditText
        fun getMConfirmPasswordView(): AppCompatEditText
        fun getMShowPasswordIV(): AppCompatImageView
        fun getMShowConfirmPasswordIV(): AppCompatImageView
        //邮箱
        fun getMMailboxTitleTV(): AppCompatTextView
        fun getMMailboxLineView(): View
        fun getMMailRegisterLL(): LinearLayoutCompat
        fun getMAccountView(): AppCompatEditText
        /**
         * Copied unchanged into the isBindAccount extra for both the password screen and the
         * activation screen.
         */
        fun isBindAccount(): Boolean
    }

    class RegisterActivityPresenter(val v: RegisterActivityView) :
        BaseContract.BasePresenter<RegisterActivityView>(v) {

        /**
         * Toggled only by the check icon; a phone-tab register tap stops with a toast while this
         * is false, and the mail path never reads it here.
         */
        var isCheckedProtocol = false
        /**
         * Counts accepted taps on the send label so the timer's finish text can switch to the
         * resend wording; it is reset to 0 each time the phone tab is shown.
         */
        var sendCodeViewClickNum = 0

        //1：手机号，0：邮箱
        private var registerType = 1
        /**
         * Key from the last successful SMS send; verifyCode posts it, so it stays empty until a
         * send succeeds.
         */
        var uuid = ""

        /**
         * Listeners are attached first, then the tab styling runs, which starts on the phone tab
         * because registerType begins at 1.
         */
        override fun onCreateView() {
            initListener()
            setShowRegisterTypeView()
        }

        /**
         * All nine widgets plus the AI protocol label found by id route to this presenter's
         * onClick, which tells them apart by identity.
         */
        fun initListener() {
            v.getMPhoneTitleTV().setOnClickListener(this)
            v.getMMailboxTitleTV().setOnClickListener(this)
            v.getMSendCodeTV().setOnClickListener(this)
            v.getMLoginView().setOnClickListener(this)
            v.getMRegisterLayout().setOnClickListener(this)
            v.getMCheckView().setOnClickListener(this)
            v.getMProtocolView().setOnClickListener(this)
            v.getMShowPasswordIV().setOnClickListener(this)
            v.getMShowConfirmPasswordIV().setOnClickListener(this)
            v.getMActivity().findViewById<AppCompatTextView>(R.id.aiProtocolView).setOnClickListener(this)
        }

        /**
         * Highlights the chosen tab, shows its form, hides the other one and clears the hidden
         * form's inputs, so typed values never carry across a tab switch; a registerType other
         * than 0 or 1 leaves the screen unchanged.
         */
        fun setShowRegisterTypeView() {
            if (registerType == 1) {
                v.getMPhoneTitleTV().setTextColor(Color.parseColor("#7D7AF7"))
                v.getMPhoneLineView().setBackgroundColor(Color.parseColor("#7D7AF7"))
                v.getMMailboxTitleTV().setTextColor(Color.parseColor("#333333"))
                v.getMMailboxLineView().setBackgroundColor(Color.parseColor("#FFFFFF"))
                v.getMPhoneNumberRegisterCL().visibility = View.VISIBLE
                v.getMMailRegisterLL().visibility = View.GONE
                // Only the phone branch resets the counter, so after switching back the next timer
                // finish shows the first-send text unless the user sends again.
                sendCodeViewClickNum = 0
                v.getMAccountView().setText("")
                v.getMPasswordView().setText("")
                v.getMConfirmPasswordView().setText("")
                v.getMRegisterView().text = v.getMActivity().getString(R.string.next_step)
            } else if (registerType == 0) {
                v.getMMailboxTitleTV().setTextColor(Color.parseColor("#7D7AF7"))
                v.getMMailboxLineView().setBackgroundColor(Color.parseColor("#7D7AF7"))
                v.getMPhoneTitleTV().setTextColor(Color.parseColor("#333333"))
                v.getMPhoneLineView().setBackgroundColor(Color.parseColor("#FFFFFF"))
                v.getMMailRegisterLL().visibility = View.VISIBLE
                v.getMPhoneNumberRegisterCL().visibility = View.GONE
                v.getMPhoneNumberET().setText("")
                v.getMCodeET().setText("")
                v.getMRegisterView().text = v.getMActivity().getString(R.string.register_button)
            }
        }

        /**
         * Shared by two taps. With isVerifyCode false (send label) it checks only the phone and
         * then opens the captcha. With the default true (register button) it also needs a
         * non-empty code and a ticked protocol box before calling verifyCode. It stops at the
         * first failing check with one toast.
         */
        fun verifyPhoneNumberRegisterIsRight(isVerifyCode: Boolean = true) {
            if (!validateIsPhoneCode(v.getMPhoneNumberET().text.toString().trim())) {
                showToast(v.getMActivity(), v.getMActivity().getString(R.string.hint_please_input_correct_phone_number))
                return
            }
            if (isVerifyCode && TextUtils.isEmpty(v.getMCodeET().text.toString().trim())) {
                showToast(
                    v.getMActivity(),
                    v.getMActivity().getString(R.string.hint_please_input_short_message_verification_code)
                )
                return
            }
            if (isVerifyCode) {
                if (!isCheckedProtocol) {
                    showToast(v.getMActivity(), v.getMActivity().getString(R.string.register_hint_02))
                    return
                }
                verifyCode()
            } else {
                // The captcha dialog's callback hands back a certify id, which becomes the captcha
                // parameter of the SMS request.
                AliyunCaptchaDialog(v.getMActivity() as AppCompatActivity) { v, certifyId ->
                    sendSms(certifyId)
                }.show()
            }
        }

        override fun onClick(view: View) {
            // Each branch compares the tapped view with one widget in turn; the first match wins
            // and any other view falls through with no effect.
            if (view == v.getMActivity().findViewById<AppCompatTextView>(R.id.aiProtocolView)) {
                val mActivity = v.getMActivity() as AppCompatActivity
                mActivity.startActivity(Intent(mActivity, AiProtocolActivity::class.java))
            } else if (view == v.getMPhoneTitleTV()) {
                registerType = 1
                setShowRegisterTypeView()
            } else if (view == v.getMMailboxTitleTV()) {
                registerType = 0
                setShowRegisterTypeView()
            } else if (view == v.getMSendCodeTV()) {
                // Send taps are ignored while the countdown runs, because onTick holds this flag
                // false until onFinish sets it back.
                if (isSendCodeViewClick) {
                    sendCodeViewClickNum += 1
                    verifyPhoneNumberRegisterIsRight(false)
                }
            } else if (view == v.getMRegisterLayout()) {
                if (registerType == 1) {
                    verifyPhoneNumberRegisterIsRight()
                } else if (registerType == 0) {
                    v.checkInfoIsRight()
                }
            } else if (view == v.getMLoginView()) {
                val mActivity = v.getMActivity() as AppCompatActivity
                mActivity.startActivity(Intent(mActivity, LoginActivity::class.java))
            } else if (view == v.getMCheckView()) {
                // The icon is picked from the old flag value before the flag flips, so the image
                // always shows the new state.
                if (isCheckedProtocol) {
                    v.getMCheckView().setImageResource(R.mipmap.icon_uncheck)
                } else {
                    v.getMCheckView().setImageResource(R.mipmap.icon_check)
                }
                isCheckedProtocol = !isCheckedProtocol
            } else if (view == v.getMProtocolView()) {
                val mActivity = v.getMActivity() as AppCompatActivity
                mActivity.startActivity(Intent(mActivity, ProtocolActivity::class.java))
            } else if (view == v.getMShowPasswordIV()) {
                setEditTextPasswordState(v.getMPasswordView(), v.getMShowPasswordIV())
            } else if (view == v.getMShowConfirmPasswordIV()) {
                setEditTextPasswordState(v.getMConfirmPasswordView(), v.getMShowConfirmPasswordIV())
            }
        }

        /**
         * Sends the trimmed phone with a fixed country code and the captcha parameter. On success
         * it keeps the returned key for verifyCode, starts the 60-second timer and clears any old
         * code text. A failed result toasts its message, and an error toasts the throwable text.
         */
        fun sendSms(captchaVerifyParam: String) {
            sendRequest(
                v.getMActivity() as RxAppCompatActivity,
                false,
                {
                    if (it is SendSmsCodeEntity) {
                        if (it.succ) {
                            uuid = it.key
                            myCountDownTimer.start()
                            v.getMCodeET().setText("")
                        } else {
                            showToast(v.getMActivity(), it.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    // Falls back to toString when the throwable has no localized message.
                    showToast(v.getMActivity(), it.localizedMessage ?: it.toString())
                },
                {},
                v.getRequestInstance().create(KrorainaService::class.java).sendSmsCode(
                    SendSmsCodeParameter(
                        v.getMPhoneNumberET().text.toString().trim(),
                        "+86",
                        "register",
                        captchaVerifyParam
                    )
                )
            )
        }

        /**
         * Read by onClick before each send tap and written only by the timer callbacks below.
         */
        var isSendCodeViewClick = true
        /**
         * Runs 60000 ms with 1000 ms ticks; each tick shows whole seconds left, so 42500 ms
         * remaining displays 42 by integer division.
         */
        val myCountDownTimer = object : CountDownTimer((1000 * 60).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isSendCodeViewClick = false
                v.getMSendCodeTV().text =
                    String.format(v.getMActivity().getString(R.string.sent_a_few_seconds), millisUntilFinished / 1000)
            }

            // Re-enables sending and picks the label by whether any send tap has been counted
            // since the phone tab was last shown.
            override fun onFinish() {
                isSendCodeViewClick = true
                if (sendCodeViewClickNum > 0) {
                    v.getMSendCodeTV().text = v.getMActivity().getString(R.string.resend)
                } else {
                    v.getMSendCodeTV().text = v.getMActivity().getString(R.string.send_verification_code)
                }
            }
        }

        /**
         * Posts the stored key with the trimmed code and phone. On success this screen finishes
         * and the password screen opens with mode 2 and the response key, code and phone. The
         * caller's oauth, source, third-account, install-flag and type extras are copied over,
         * with a missing string becoming empty, a missing flag false and a missing type 0.
         */
        fun verifyCode() {
            sendRequest(
                v.getMActivity() as RxAppCompatActivity,
                false,
                {
                    if (it is SendSmsCodeEntity) {
                        if (it.succ) {
                            v.getMActivity().finish()
                            //跳转到修改密码页面，并传入关键数据
                            val mActivity = v.getMActivity() as AppCompatActivity
                            val intent = Intent(mActivity, ChangePasswordActivity::class.java)
                            intent.putExtra("modifyPasswordType", 2)
                            intent.putExtra("uuid", it.key)
                            intent.putExtra("verifyCode", v.getMCodeET().text.toString().trim())
                            intent.putExtra("phoneNumber", v.getMPhoneNumberET().text.toString().trim())
                            intent.putExtra("isBindAccount", v.isBindAccount())
                            intent.putExtra(
                                "oauthId",
                                v.getMActivity().intent.getStringExtra("oauthId").orEmpty()
                            )
                            intent.putExtra(
                                "source",
                                v.getMActivity().intent.getStringExtra("source").orEmpty()
                            )
                            intent.putExtra(
                                "thirdAccountUUID",
                                v.getMActivity().intent.getStringExtra("thirdAccountUUID").orEmpty()
                            )
                            intent.putExtra(
                                "isFirstInstallAuthorPlatform",
                                v.getMActivity().intent.getBooleanExtra("isFirstInstallAuthorPlatform", false)
                            )
                            intent.putExtra("type", v.getMActivity().intent.getIntExtra("type", 0))
                            mActivity.startActivity(intent)
                        } else {
                            showToast(v.getMActivity(), it.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    showToast(v.getMActivity(), it.localizedMessage ?: it.toString())
                },
                {},
                v.getRequestInstance().create(KrorainaService::class.java).verifyCode(
                    VerifyCodeParameter(uuid, v.getMCodeET().text.toString().trim(), v.getMPhoneNumberET().text.toString().trim())
                )
            )
        }

        //提交注册
        fun setRegister(key: String) {
            // The button is disabled and the spinner shown before the request, so a second tap
            // cannot post again; the last lambda below restores the label, the enabled state and
            // the spinner.
            v.getMRegisterLayout().isEnabled = false
            v.getMRegisterView().text = v.getMActivity().getString(R.string.register_loading)
            v.getMProgressBar().visibility = View.VISIBLE
            sendRequest(
                v.getMActivity() as RxAppCompatActivity,
                false,
                {
                    // The response message is toasted whether or not registration succeeded; only
                    // success opens the activation screen, carrying the trimmed account text as
                    // the email extra plus the caller's copied extras.
                    if (it is RegisterEntity) {
                        if (it.succ) {//注册成功
                            //跳到激活界面
                            val mActivity = v.getMActivity() as AppCompatActivity
                            val intent = Intent(mActivity, ActivateActivity::class.java)
                            intent.putExtra("email", v.getMActivity().getMAccountView().text.toString().trim())
                            intent.putExtra("isBindAccount", v.isBindAccount())
                            intent.putExtra(
                                "oauthId",
                                v.getMActivity().intent.getStringExtra("oauthId").orEmpty()
                            )
                            intent.putExtra(
                                "source",
                                v.getMActivity().intent.getStringExtra("source").orEmpty()
                            )
                            intent.putExtra(
                                "isFirstInstallAuthorPlatform",
                                v.getMActivity().intent.getBooleanExtra("isFirstInstallAuthorPlatform", false)
                            )
                            intent.putExtra("type", v.getMActivity().intent.getIntExtra("type", 0))
                            mActivity.startActivity(intent)
                        }
                        showToast(v.getMActivity(), it.msg)
                    }
                },
                {
                    // Same error handling as the other requests: stack trace, then a toast with
                    // the localized message or the throwable text.
                    it.printStackTrace()
                    showToast(v.getMActivity(), it.localizedMessage ?: it.toString())
                },
                {
                    v.getMRegisterView().text = v.getMActivity().getString(R.string.register_button)
                    v.getMRegisterLayout().isEnabled = true
                    v.getMProgressBar().visibility = View.GONE
                },
                v.getRequestInstance().create(KrorainaService::class.java).register(
                    RegisterParameter(v.getMAccountView().text.toString().trim(), v.getMPasswordView().text.toString().trim(), key)
                )
            )
        }
    }
}
