/*
 * Drives a password-recovery screen with two modes: a phone number with an SMS code, or an email
 * address. A view interface exposes the widgets, and a presenter listens to them. Every click
 * reaches onClick, which either toggles the mode or validates the input before any request. In
 * phone mode, a captcha leads to sendSms, which stores a key in uuid and starts a 60-second
 * countdown; the later submit sends that key with the typed code and opens the password-change
 * screen. In email mode, a captcha leads to forgetRequest, which opens the activation screen.
 */
package com.solrobex.account.forget

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import cn.tortaren.www.frame.util.validateIsEmail
import cn.tortaren.www.frame.util.validateIsPhoneCode

import com.solrobex.R
import com.solrobex.account.change.ChangePasswordActivity
import com.solrobex.activate.ActivateActivity
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.EmptyEntity
import com.solrobex.api.ForgetParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.SendSmsCodeEntity
import com.solrobex.api.SendSmsCodeParameter
import com.solrobex.api.VerifyCodeParameter
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class ForgetActivityContract {

    /**
     * These are the widgets the presenter reads and rewrites; apart from the code field cleared in
     * sendSms, it reaches them only through these properties.
     */
    interface ForgetActivityView : BaseContract.BaseView {

        //个人密码重置类型第一个视图
        val mFirstRetrievePasswordTypeTV: AppCompatTextView

        //个人密码重置类型第二个视图
        val mSecondRetrievePasswordTypeTV: AppCompatTextView

        //手机号码视图
        val mPhoneNumberET: AppCompatEditText

        //验证码视图
        val mCodeET: AppCompatEditText

        //账号视图
        val mAccountView: AppCompatEditText

        //手机号码和验证码视图布局
        val mPhoneNumberRetrievePasswordCL: ConstraintLayout

        /**
         * 发送验证码
         */
        val mSendCodeTV: AppCompatTextView

        /**
         * 重设密码
         */
        val mSendView: AppCompatTextView

        /**
         * Used for strings, toasts and navigation, and also cast to AppCompatActivity and
         * RxAppCompatActivity, so ForgetActivity must be both or those casts throw.
         */
        val mActivity: ForgetActivity
    }

    /**
     * Holds the mode, the click counter, the SMS key and the countdown, and is the one click
     * listener for the four views registered in initListener.
     */
    class ForgetActivityPresenter(val v: ForgetActivityView) : BaseContract.BasePresenter<ForgetActivityView>(v),
        View.OnClickListener {

        /**
         * 验证验证码的类型
         * 0:手机验证码(默认)
         * 1:邮箱
         */
        var verifyType = 0

        /**
         * 点击发送验证码的次数，用于判断是否显示重发验证码
         */
        var sendCodeViewClickNum = 0

        /**
         * Set only by a successful sendSms, so verifyCode always sends the key from the most
         * recent successful send.
         */
        var uuid = ""

        override fun onCreateView() {
            // Listeners are attached before the first render, and setShowVerifyView then lays out
            // phone mode because verifyType starts at 0.
            initListener()
            setShowVerifyView()
        }

        fun initListener() {
            v.mFirstRetrievePasswordTypeTV.setOnClickListener(this)
            v.mSecondRetrievePasswordTypeTV.setOnClickListener(this)
            v.mSendCodeTV.setOnClickListener(this)
            v.mSendView.setOnClickListener(this)
        }

        /**
         * 根据不同的类型展示不同的view
         */
        fun setShowVerifyView() {
            // The first label always names the active mode and the second names the other one,
            // which is why only the second label toggles in onClick; any value other than 0 or 1
            // changes nothing here.
            when (verifyType) {
                //手机验证码
                0 -> {
                    v.mFirstRetrievePasswordTypeTV.text = v.mActivity.getString(R.string.retrieve_password_of_phone_number)
                    v.mSecondRetrievePasswordTypeTV.text = v.mActivity.getString(R.string.retrieve_password_of_email)

                    v.mPhoneNumberRetrievePasswordCL.visibility = View.VISIBLE
                    v.mAccountView.visibility = View.GONE
                    v.mAccountView.setText("")
                    // This does not stop a running countdown. If the user sends a code, switches
                    // to email and back within 60 seconds, onFinish sees 0 and shows the
                    // first-send label instead of resend.
                    sendCodeViewClickNum = 0

                    v.mSendView.text = v.mActivity.getString(R.string.next_step)
                }
                //邮箱
                1 -> {
                    v.mFirstRetrievePasswordTypeTV.text = v.mActivity.getString(R.string.retrieve_password_of_email)
                    v.mSecondRetrievePasswordTypeTV.text = v.mActivity.getString(R.string.retrieve_password_of_phone_number)

                    v.mAccountView.visibility = View.VISIBLE
                    v.mPhoneNumberRetrievePasswordCL.visibility = View.GONE
                    // Leaving phone mode clears both of its fields, but uuid keeps the last SMS
                    // key.
                    v.mPhoneNumberET.setText("")
                    v.mCodeET.setText("")

                    v.mSendView.text = v.mActivity.getString(R.string.forget_send_verify)
                }
            }
        }

        /**
         * 判断输入信息是否合法
         */
        fun checkInfoIsRight(isSendCode: Boolean = false) {
            // The checks stop at the first failure with a single toast, in this order: email
            // empty, email format, phone format, code empty. For example, in phone mode with a
            // valid number and an empty code, submit shows the code prompt and sends nothing,
            // while send-code skips that last check because isSendCode is true.
            if (verifyType == 1 && v.mAccountView.text.toString().trim().isEmpty()) {
                v.mActivity.showToast(v.mActivity.getString(R.string.hint_please_input_email))
                return
            }
            if (verifyType == 1 && !validateIsEmail(v.mAccountView.text.toString().trim())) {
                v.mActivity.showToast(v.mActivity.getString(R.string.hint_incorrect_email_format))
                return
            }
            if (verifyType == 0 && !validateIsPhoneCode(v.mPhoneNumberET.text.toString().trim())) {
                v.mActivity.showToast(v.mActivity.getString(R.string.hint_please_input_correct_phone_number))
                return
            }
            if (!isSendCode && verifyType == 0 && TextUtils.isEmpty(v.mCodeET.text.toString().trim())) {
                v.mActivity.showToast(v.mActivity.getString(R.string.hint_please_input_short_message_verification_code))
                return
            }

            if (isSendCode) {
                // The SMS is sent only when the captcha succeeds, as in the email branch below.
                AliyunCaptchaDialog(v.mActivity as AppCompatActivity) { success, verifyParam ->
                    if (success) {
                        sendSms(verifyParam)
                    }
                }.show()
            } else {
                // Phone mode submits the code without a captcha, while email mode shows a captcha
                // first and hands its parameter to forgetRequest.
                when (verifyType) {
                    //手机验证码
                    0 -> {
                        verifyCode()
                    }

                    //邮箱
                    1 -> {
                        AliyunCaptchaDialog(v.mActivity as AppCompatActivity) { success, verifyParam ->
                            if (success) {
                                forgetRequest(verifyParam)
                            }
                        }.show()
                    }
                }
            }
        }

        override fun onClick(view: View?) {
            when (view) {
                // The active-mode label is registered but has no action, so tapping it does
                // nothing.
                v.mFirstRetrievePasswordTypeTV -> {

                }

                //切换找回密码的类型
                v.mSecondRetrievePasswordTypeTV -> {
                    setVerType()
                }

                //点击发送验证码
                v.mSendCodeTV -> {
                    // Clicks during the countdown are dropped because onTick keeps this flag
                    // false. The counter rises before validation, so even a click that only
                    // produces a toast makes onFinish show the resend label later.
                    if (isSendCodeViewClick) {
                        sendCodeViewClickNum++
                        checkInfoIsRight(true)
                    }
                }

                //重设密码
                v.mSendView -> {
                    checkInfoIsRight()
                }

            }
        }

        /**
         * 调换验证的类型
         */
        fun setVerType() {
            when (verifyType) {
                0 -> {
                    verifyType = 1
                }

                // Any value other than 0 or 1 is left unchanged but is still re-rendered below.
                1 -> {
                    verifyType = 0
                }
            }
            setShowVerifyView()
        }

        /**
         * 忘记密码
         */
        fun forgetRequest(captchaVerifyParam: String) {
            val request = v.mActivity as RxAppCompatActivity
            val service = v.getRequestInstance().create(KrorainaService::class.java)
            // Only the first callback has a body, and it acts only on an EmptyEntity; the other
            // two callbacks are empty, so no message is shown from them.
            sendRequest(
                request, false, {
                    when (it) {
                        is EmptyEntity -> {
                            // On success, the activation screen opens with the trimmed email and
                            // isForget set to true, and this screen stays open; on failure, the
                            // server message is shown.
                            if (it.succ) {
                                val activity = v.mActivity as AppCompatActivity
                                val intent = Intent(activity, ActivateActivity::class.java)
                                // The cast selects the CharSequence overload of putExtra, so the
                                // email is stored as a CharSequence extra.
                                intent.putExtra("email", v.mAccountView.text.toString().trim() as CharSequence)
                                intent.putExtra("isForget", true)
                                activity.startActivity(intent)
                            } else {
                                v.mActivity.showToast(it.msg)
                            }
                        }
                    }
                }, {
                }, {
                },
                service.forget(ForgetParameter(email = v.mAccountView.text.toString().trim(), captchaVerifyParam = captchaVerifyParam))
            )
        }

        /**
         * 发送验证码
         */
        fun sendSms(captchaVerifyParam: String) {
            val request = v.mActivity as RxAppCompatActivity
            val service = v.getRequestInstance().create(KrorainaService::class.java)
            sendRequest(
                request, false, {
                    when (it) {
                        is SendSmsCodeEntity -> {
                            if (it.succ) {
                                // The key is saved for verifyCode, and the code field is emptied,
                                // so the next submit needs the newly received code.
                                uuid = it.key
                                myCountDownTimer.start()
                                // The field is found by the id codeET rather than through mCodeET.
                                v.mActivity.findViewById<AppCompatEditText>(R.id.codeET).setText("")
                            } else {
                                v.mActivity.showToast(it.msg)
                            }
                        }
                    }
                }, {
                }, {
                },
                service.sendSmsCode(
                    SendSmsCodeParameter(
                        v.mPhoneNumberET.text.toString().trim(),
                        "+86",
                        "forget",
                        captchaVerifyParam
                    )
                )
            )
        }

        /**
         * 校验短信验证码
         */
        fun verifyCode() {
            val request = v.mActivity as RxAppCompatActivity
            val service = v.getRequestInstance().create(KrorainaService::class.java)
            sendRequest(
                request, false, {
                    when (it) {
                        is SendSmsCodeEntity -> {
                            if (it.succ) {
                                // This screen is finished before the password-change screen
                                // starts. That screen receives mode 1, the key from this reply
                                // rather than the stored uuid, the code and the phone number, all
                                // as CharSequence extras except the mode.
                                v.mActivity.finish()
                                val activity = v.mActivity as AppCompatActivity
                                val intent = Intent(activity, ChangePasswordActivity::class.java)
                                intent.putExtra("modifyPasswordType", 1)
                                intent.putExtra("uuid", it.key as CharSequence)
                                intent.putExtra("verifyCode", v.mCodeET.text.toString().trim() as CharSequence)
                                intent.putExtra("phoneNumber", v.mPhoneNumberET.text.toString().trim() as CharSequence)
                                activity.startActivity(intent)
                            } else {
                                v.mActivity.showToast(it.msg)
                            }
                        }
                    }
                }, {
                }, {
                },
                service.verifyCode(
                    VerifyCodeParameter(
                        uuid = uuid,
                        verifyCode = v.mCodeET.text.toString().trim(),
                        phone = v.mPhoneNumberET.text.toString().trim()
                    )
                )
            )
        }

        /**
         * 发送验证码视图是否可点击
         */
        var isSendCodeViewClick = true

        /**
         * 发送短信验证码的倒计时方法
         */
        val myCountDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isSendCodeViewClick = false
                // Whole seconds come from integer division; for example, 42700 ms left gives 42 in
                // the sent_a_few_seconds format.
                v.mSendCodeTV.text = String.format(
                    v.mActivity.getString(R.string.sent_a_few_seconds),
                    millisUntilFinished / 1000
                )
            }

            override fun onFinish() {
                isSendCodeViewClick = true

                // The label depends on whether send-code was clicked since the last switch into
                // phone mode.
                if (sendCodeViewClickNum > 0) {
                    v.mSendCodeTV.text = v.mActivity.getString(R.string.resend)
                } else {
                    v.mSendCodeTV.text = v.mActivity.getString(R.string.send_verification_code)
                }

            }

        }
    }

}
