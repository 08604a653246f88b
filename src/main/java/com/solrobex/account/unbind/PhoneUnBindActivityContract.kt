/*
 * Drives the phone unbind flow for PhoneUnBindActivity. A tap on the send-code label opens a
 * captcha dialog. A passed captcha sends an email code request with purpose "UNBIND", and a
 * successful reply stores the returned key in uuid, clears the code field and starts a 60 second
 * countdown that blocks further sends. phoneUnbind then submits uuid with the typed code. On
 * success it clears the cached phone, posts "refreshPersonInfo" on EventBus and leaves the screen.
 */
package com.solrobex.account.unbind

import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.BindPhoneParameter
import com.solrobex.api.EmailSendParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SendSmsCodeEntity

import org.greenrobot.eventbus.EventBus

class PhoneUnBindActivityContract {
    class PhoneUnBindActivityContractPresenter(val v: PhoneUnBindActivityContractView) : BaseContract.BasePresenter<PhoneUnBindActivityContractView>(v) {
        /**
         * Counts accepted send-code taps; onFinish uses it to choose the resend label over the
         * first-time label.
         */
        var sendCodeViewClickNum = 0
        /**
         * Key from the last successful code request; while it is empty the activity refuses to
         * unbind.
         */
        var uuid = ""
        /**
         * Gate for send-code taps, cleared on each countdown tick and set again when the countdown
         * finishes.
         */
        var isSendCodeViewClick = true
        override fun onCreateView() {
            v.mSendCodeTV.setOnClickListener(this)
            // Cancels the countdown when the label leaves the window, so the timer does not keep
            // writing to the view of a closed screen.
            v.mSendCodeTV.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}

                override fun onViewDetachedFromWindow(view: View) {
                    myCountDownTimer.cancel()
                }
            })
        }

        override fun onClick(v: View?) {
            // The parameter v shadows the view field, hence this.v for the label comparison.
            if (v == this.v.mSendCodeTV && isSendCodeViewClick) {
                sendCodeViewClickNum++
                verifyPhoneNumberRegisterIsRight()
            }
        }

        /**
         * 弹出人机验证，通过后发送邮箱验证码
         */
        private fun verifyPhoneNumberRegisterIsRight() {
            AliyunCaptchaDialog(v.mActivity) { isVal, captchaVerifyParam ->
                if (isVal) {
                    sendSms(captchaVerifyParam)
                }
            }.show()
        }

        private fun sendSms(captchaVerifyParam: String) {
            sendRequest(
                v.mActivity, false, apis = arrayOf(
                    v.getRequestInstance().create(KrorainaService::class.java).emailSend(
                        EmailSendParameter(KrorainaApplication.userInfoEntity.username?:"", "UNBIND", captchaVerifyParam)
                    )
                ), success = {
                    if (it is SendSmsCodeEntity) {
                        if (it.succ) {
                            // This key links the later unbind call to this code request.
                            uuid = it.key

                            myCountDownTimer.start()
                            v.mCodeET.setText("")
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                error = {
                    it.printStackTrace()
                }, comlete = {

                }
            )
        }

        fun phoneUnbind() {
            // Sends uuid, the code trimmed of surrounding spaces, and an empty third field.
            sendRequest(
                v.mActivity, false, apis = arrayOf(
                    v.getRequestInstance().create(KrorainaService::class.java).phoneUnbind(
                        BindPhoneParameter(uuid,v.mCodeET.text.toString().trim(),"")
                    )
                ),
                success = {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            // Clears the cached phone before posting, so listeners see the unbound
                            // state; PhoneUnbindInfoActivity goes back on this same string too.
                            KrorainaApplication.userInfoEntity.phone = ""
                            EventBus.getDefault().post("refreshPersonInfo")
                            showToast(v.mActivity,v.mActivity.getString(R.string.personal_center_unbind_success))
                            v.mActivity.onBackPressed()
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                error = {
                    it.printStackTrace()
                }, comlete = {

                }
            )
        }

        /**
         * Runs 60000 ms with a tick every 1000 ms; the first tick comes right after start, so the
         * gate closes almost at once.
         */
        private val myCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                this@PhoneUnBindActivityContractPresenter.isSendCodeViewClick = false
                // Shows whole seconds left by integer division, e.g. 59400 ms remaining gives 59.
                v.mSendCodeTV.text = String.format(v.mActivity.getString(R.string.sent_a_few_seconds), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                this@PhoneUnBindActivityContractPresenter.isSendCodeViewClick = true
                if (this@PhoneUnBindActivityContractPresenter.sendCodeViewClickNum > 0) {
                    v.mSendCodeTV.text = v.mActivity.getString(R.string.resend)
                } else {
                    v.mSendCodeTV.text = v.mActivity.getString(R.string.send_verification_code)
                }
            }
        }


    }

    interface PhoneUnBindActivityContractView : BaseContract.BaseView {
        val mActivity: PhoneUnBindActivity
        val mSendCodeTV: AppCompatTextView
        val mCodeET: AppCompatEditText
    }

}
