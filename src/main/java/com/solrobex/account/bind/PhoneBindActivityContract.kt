/*
 * Runs a phone-binding screen: the view interface exposes the activity and its input fields, and
 * the presenter sends the requests and updates those fields. A tap on the send-code view checks
 * the number's format and shows a captcha dialog. If the captcha succeeds, an SMS code is
 * requested; its returned key is stored in uuid and a 60-second countdown starts on the send-code
 * view. bindPhone later submits that key with the typed code and number, so it relies on an
 * earlier successful SMS send. passwordVerify separately checks the current user's password and
 * runs a caller callback on success.
 */
package com.solrobex.account.bind

import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.validateIsPhoneCode
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.BindPhoneParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.PasswordVerifyParameter
import com.solrobex.api.SendSmsCodeEntity
import com.solrobex.api.SendSmsCodeParameter

import org.greenrobot.eventbus.EventBus

class PhoneBindActivityContract {
    /**
     * The presenter reads text from these fields each time it builds a request, so values typed
     * after setup are the ones sent.
     */
    interface PhoneBindActivityContractView : BaseContract.BaseView {
        fun getMActivity(): PhoneBindActivity
        val mSendCodeTV: AppCompatTextView
        val mPhoneNumberET: AppCompatEditText
        val mCodeET: AppCompatEditText
        val mPasswordView: AppCompatEditText
    }

    class PhoneBindActivityContractPresenter(val v: PhoneBindActivityContractView): BaseContract.BasePresenter<PhoneBindActivityContractView>(v){
        /**
         * Counts accepted taps on the send-code view; onFinish shows the resend label instead of
         * the initial send label once this is above zero.
         */
        var sendCodeViewClickNum = 0 //发送验证码按钮点击次数

        /**
         * Stays empty until an SMS send succeeds; bindPhone sends whatever value this holds at
         * that moment.
         */
        var uuid = "" //发送验证码之后 返回的uuid

        /**
         * onClick only acts while this is true; each tick sets it false and onFinish sets it back
         * to true.
         */
        var isSendCodeViewClick = true //发验证码按钮是否可被再次点击

        /**
         * Runs 60000 ms with a 1000 ms interval, so the label counts down roughly once per second
         * over one minute.
         */
        private val myCountDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                //每1000 调用一次
                isSendCodeViewClick = false
                // Integer division drops the remainder, so 59999 ms shows 59 and 4500 ms shows 4.
                v.mSendCodeTV.text = String.format(v.getMActivity().getString(R.string.sent_a_few_seconds), millisUntilFinished/1000)
            }
            override fun onFinish() {
                //倒数完成 会自动调用
                isSendCodeViewClick = true
                if (sendCodeViewClickNum > 0) {
                    v.mSendCodeTV.text = v.getMActivity().getString(R.string.resend)
                } else {
                    v.mSendCodeTV.text = v.getMActivity().getString(R.string.send_verification_code)
                }
            }
        }

        override fun onCreateView() {
            v.mSendCodeTV.setOnClickListener(this)
            // Stops the countdown when the send-code view leaves the window, so no further ticks
            // write to it.
            v.mSendCodeTV.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}

                override fun onViewDetachedFromWindow(view: View) {
                    myCountDownTimer.cancel()
                }
            })
        }

        /**
         * A trimmed number that fails the format check shows a toast and returns before the
         * captcha opens; if the captcha fails, nothing happens.
         */
        private fun verifyPhoneNumberRegisterIsRight() {
            if (!validateIsPhoneCode(v.mPhoneNumberET.text.toString().trim())) {
                showToast(
                    v.getMActivity(),
                    v.getMActivity().getString(R.string.hint_please_input_correct_phone_number)
                )
                return
            }

            AliyunCaptchaDialog(v.getMActivity()) { success, verifyParam ->
                if (success) {
                    sendSms(verifyParam)
                }
            }.show()
        }

        fun passwordVerify(onSuccess: () -> Unit) {
            // Resets the field to its normal background before each attempt, which clears an error
            // look from a previous failure.
            v.mPasswordView.setBackgroundResource(R.drawable.login_editview_bg)
            sendRequest(
                v.getMActivity(),
                false,
                { t ->
                    if (t is EmptyEntity) {
                        if (t.succ) {
                            onSuccess()
                        } else {
                            showToast(v.getMActivity(), t.msg)
                            v.mPasswordView.setBackgroundResource(R.drawable.login_editview_bg_err)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    // Request errors only mark the field as wrong; unlike a server rejection, they
                    // show no toast.
                    v.mPasswordView.setBackgroundResource(R.drawable.login_editview_bg_err)
                },
                { },
                v.getRequestInstance().create(KrorainaService::class.java).passwordVerify(
                    PasswordVerifyParameter(
                        v.mPasswordView.text.toString().trim(),
                        KrorainaApplication.userInfoEntity.id
                    )
                )
            )
        }

        /**
         * The captcha string is sent along with the number, a fixed prefix and the "bind" purpose.
         */
        private fun sendSms(captchaVerifyParam: String) {
            sendRequest(
                v.getMActivity(),
                false, { t ->
                    if (t is SendSmsCodeEntity) {
                        if (t.succ) {
                            // Keeps the returned key for bindPhone, then starts the countdown and
                            // clears the code field for the new code.
                            uuid = t.key
                            myCountDownTimer.start()
                            v.getMActivity().findViewById<AppCompatEditText>(R.id.codeET).setText("")
                        } else {
                            showToast(v.getMActivity(), t.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                },
                { },
                v.getRequestInstance().create(KrorainaService::class.java).sendSmsCode(
                    SendSmsCodeParameter(
                        v.mPhoneNumberET.text.toString().trim(),
                        "+86",
                        "bind",
                        captchaVerifyParam
                    )
                )
            )
        }

        /**
         * Pairs the stored uuid with the code and number as they are at call time; if no SMS send
         * has succeeded yet, uuid is still empty.
         */
        fun bindPhone() {
            sendRequest(
                v.getMActivity(),
                false,
                { t ->
                    if (t is EmptyEntity) {
                        // On success, the cached user's phone is updated first, then other screens
                        // are told to refresh through an EventBus string event, and only then does
                        // the screen close.
                        if (t.succ) {
                            //修改当前用户信息中的手机号
                            KrorainaApplication.userInfoEntity.phone =
                                v.mPhoneNumberET.text.toString().trim()
                            //通知刷新个人信息
                            EventBus.getDefault().post("refreshPersonInfo")
                            //提示绑定成功并退出页面
                            showToast(v.getMActivity(),
                                v.getMActivity().getString(R.string.personal_center_bind_success)
                            )
                            v.getMActivity().onBackPressed()
                        } else {
                            showToast(v.getMActivity(), t.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                },
                { },
                v.getRequestInstance().create(KrorainaService::class.java).bindPhone(
                    BindPhoneParameter(
                        uuid,
                        v.mCodeET.text.toString().trim(),
                        v.mPhoneNumberET.text.toString().trim()
                    )
                )
            )
        }

        override fun onClick(view: View?) {
            // Only the send-code view is handled here, and taps during a running countdown are
            // ignored.
            if(view == v.mSendCodeTV){
                if (isSendCodeViewClick) {
                    sendCodeViewClickNum++
                    verifyPhoneNumberRegisterIsRight()
                }
            }
        }
    }
}
