/*
 * Pairs a view interface with a presenter that binds an email address to the signed-in account.
 * Tapping the send-code text checks the typed address and shows a captcha dialog. A passed captcha
 * requests an email code, keeps the returned key in uuid, and starts a 60-second countdown that
 * blocks further taps. bindEmail later sends that key, the typed code and the address together.
 * passwordVerify is a separate server check that runs the caller's callback on success and marks
 * the password field as an error otherwise.
 */
package com.solrobex.account.bind

import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.validateIsEmail
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.BindEmailParameter
import com.solrobex.api.EmailSendParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.PasswordVerifyParameter
import com.solrobex.api.SendSmsCodeEntity
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

class EmailBindActivityContract {

    interface EmailBindActivityContractView : BaseContract.BaseView {

        val mActivity: EmailBindActivity

        val mCodeET: AppCompatEditText

        val mPasswordView: AppCompatEditText

        val mPhoneNumberET: AppCompatEditText

        val mSendCodeTV: AppCompatTextView

    }

    class EmailBindActivityContractPresenter(val v: EmailBindActivityContractView) : BaseContract.BasePresenter<EmailBindActivityContractView>(v) {

        /**
         * Incremented on every accepted tap, before validation runs, so a tap that fails the email
         * check still counts; onFinish reads it to pick the label.
         */
        var sendCodeViewClickNum = 0

        /**
         * Key from a successful emailSend; it stays empty until then, and bindEmail sends whatever
         * it holds.
         */
        var uuid = ""

        /**
         * Cleared on each tick and set again in onFinish; onClick ignores taps while it is false.
         */
        var isSendCodeViewClick = true
        /**
         * 60000 ms in total with 1000 ms ticks; the label shows whole seconds left, for example
         * 59999 / 1000 = 59.
         */
        private val myCountDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                isSendCodeViewClick = false
                v.mSendCodeTV.text = String.format(v.mActivity.getString(R.string.sent_a_few_seconds), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                isSendCodeViewClick = true
                // After at least one counted tap the label becomes the resend text; otherwise the
                // fixed initial label is restored.
                if (sendCodeViewClickNum > 0) {
                    v.mSendCodeTV.text = v.mActivity.getString(R.string.resend)
                } else {
                    v.mSendCodeTV.text = "发送邮箱验证"
                }
            }
        }

        /**
         * The detach listener cancels the countdown so ticks stop writing to a view that is no
         * longer on screen.
         */
        override fun onCreateView() {
            v.mSendCodeTV.setOnClickListener(this)
            v.mSendCodeTV.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}

                override fun onViewDetachedFromWindow(view: View) {
                    myCountDownTimer.cancel()
                }
            })
        }

        private fun verifyPhoneNumberRegisterIsRight() {
            // Checks the untrimmed length, so input made only of spaces passes here but then fails
            // the email check after trim.
            if (v.mActivity.mPhoneNumberET.text.toString().length == 0) {
                showToast(v.mActivity, v.mActivity.getString(R.string.hint_please_input_email))
                return
            }

            if (!validateIsEmail(v.mPhoneNumberET.text.toString().trim())) {
                showToast(v.mActivity, v.mActivity.getString(R.string.hint_incorrect_email_format))
                return
            }
            // Only a successful captcha goes on to sendSms with its verify parameter; a failed one
            // does nothing.
            AliyunCaptchaDialog(
                v.mActivity as AppCompatActivity
            ) { isSuccess, captchaVerifyParam ->
                if (isSuccess) {
                    sendSms(captchaVerifyParam)
                }
            }.show()
        }

        private fun sendSms(captchaVerifyParam: String) {
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    // Results of any other type are ignored. On success the old code field is
                    // cleared so a stale code is not submitted with the new key.
                    if(it is SendSmsCodeEntity){
                        if(it.succ){
                            uuid = it.key
                            myCountDownTimer.start()
                            v.mActivity.findViewById<AppCompatEditText>(R.id.codeET).setText("")
                        }else{
                            showToast(v.mActivity,it.msg)
                        }
                    }
                },
                {
                    // Network errors are only logged; the countdown never starts, so the send text
                    // stays tappable.
                    it.printStackTrace()
                },
                {

                },
                v.requestInstance.create(KrorainaService::class.java).emailSend(EmailSendParameter(v.mPhoneNumberET.text.toString().trim(), "BIND",captchaVerifyParam))
            )
        }

        /**
         * Reads the key, code and address at call time, so it expects an earlier successful send
         * to have filled uuid.
         */
        fun bindEmail(){
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is EmptyEntity){
                        if(it.succ){
                            // The cached user info is updated before the event is posted, so any
                            // subscriber that reads it during refresh sees the new email.
                            KrorainaApplication.userInfoEntity.email = v.mPhoneNumberET.text.toString().trim()
                            EventBus.getDefault().post("refreshPersonInfo")
                            showToast(v.mActivity,v.mActivity.getString(R.string.personal_center_bind_success))
                            v.mActivity.onBackPressed()
                        }else{
                            showToast(v.mActivity,it.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                },
                {

                },
                v.requestInstance.create(KrorainaService::class.java).emailBind(BindEmailParameter(uuid,v.mCodeET.text.toString().trim(),v.mPhoneNumberET.text.toString().trim()))
            )
        }

        fun passwordVerify(onSuccess: () -> Unit){
            // Resets the field to its normal background before each attempt, clearing an earlier
            // error mark.
            v.mPasswordView.setBackgroundResource(R.drawable.login_editview_bg)
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if(it is EmptyEntity){
                        if(it.succ){
                            onSuccess()
                        }else{
                            showToast(v.mActivity,it.msg)
                            v.mPasswordView.setBackgroundResource(R.drawable.login_editview_bg_err)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    v.mPasswordView.setBackgroundResource(R.drawable.login_editview_bg_err)
                },
                {

                },
                v.requestInstance.create(KrorainaService::class.java).passwordVerify(PasswordVerifyParameter(v.mPasswordView.text.toString().trim(),KrorainaApplication.userInfoEntity.id))
            )
        }

        /*** 点击回调 */
        override fun onClick(view: View?) {
            when {
                // Both conditions must hold; taps during the countdown match no branch and are
                // dropped.
                view == v.mSendCodeTV && isSendCodeViewClick -> {
                    sendCodeViewClickNum++
                    verifyPhoneNumberRegisterIsRight()
                }
            }
        }

    }

}
