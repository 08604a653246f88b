/*
 * Presenter for the email-unbind screen, running its two requests. A tap on the send-code label
 * opens a slider captcha, and its result is sent with the stored username to request an SMS code.
 * A successful reply stores the returned key in uuid and starts a 60-second countdown that blocks
 * further taps. emailUnbind then sends that key with the typed code; on success it clears the
 * cached email, broadcasts a refresh event and closes the screen.
 */
package com.solrobex.account.unbind

import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.BindEmailParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SendSmsCodeEntity
import com.solrobex.api.SendSmsCodeParameter
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

class EmailUnBindActivityContract {

    /*mvp*/
    interface EmailUnBindActivityContractView : BaseContract.BaseView {
        val mSendCodeTV: AppCompatTextView
        val mCodeET: AppCompatEditText
        val mActivity: EmailUnBindActivity
    }

    class EmailUnBindActivityContractPresenter(val v: EmailUnBindActivityContractView) :
        BaseContract.BasePresenter<EmailUnBindActivityContractView>(v) {
        /**
         * Key returned by a successful SMS send; stays empty until then, which the activity treats
         * as no code requested.
         */
        var uuid: String = ""
        var isSendCodeViewClick: Boolean = true//控制发送验证码按钮是否可以点击
        /**
         * Incremented on every accepted tap, even if the captcha is then abandoned; any value
         * above zero makes the finished countdown read as resend.
         */
        var sendCodeViewClickNum: Int = 0//点击发送验证码的次数
        /**
         * Runs 60000 ms with a tick every 1000 ms; the label shows millisUntilFinished / 1000
         * truncated, so a tick at 42500 ms left shows 42, and taps stay blocked until onFinish.
         */
        private val myCountDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isSendCodeViewClick = false
                v.mSendCodeTV.text = String.format(
                    v.mActivity.getString(R.string.sent_a_few_seconds),
                    millisUntilFinished / 1000
                )
            }

            override fun onFinish() {
                isSendCodeViewClick = true
                if (sendCodeViewClickNum > 0)
                    v.mSendCodeTV.text = v.mActivity.getString(R.string.resend)
                else v.mSendCodeTV.text =
                    v.mActivity.getString(R.string.send_verification_code)
            }
        }

        override fun onCreateView() {
            v.mSendCodeTV.setOnClickListener(this)
            v.mSendCodeTV.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}

                // Stops the countdown when the label leaves the window so later ticks do not write
                // into a detached view.
                override fun onViewDetachedFromWindow(view: View) {
                    myCountDownTimer.cancel()
                }
            })
        }

        override fun onClick(v: View?) {
            // The parameter shadows the presenter's v field, so this.v is needed to reach the view
            // contract.
            if (v == this.v.mSendCodeTV) {
                if (isSendCodeViewClick) {
                    sendCodeViewClickNum++
                    verifyPhoneNumberRegisterIsRight()
                }
            }
        }

        /**
         * 让用户滑动验证，如果校验成功，就发送短信验证码
         */
        private fun verifyPhoneNumberRegisterIsRight() {
            // Only the second callback value, the captcha verification string, is used; the first
            // is ignored.
            AliyunCaptchaDialog(
                v.mActivity as AppCompatActivity
            ) { i, s ->
                sendSms(s)
            }.show()
        }

        /**
         * 请求接口给注册手机号发短信
         */
        private fun sendSms(captchaVerifyParam: String) {
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                { response: Any ->
                    if (response is SendSmsCodeEntity) {
                        val data = response
                        if (data.succ) {
                            // emailUnbind sends this key, and the code field is cleared to take
                            // the newly sent code.
                            uuid = data.key
                            myCountDownTimer.start()
                            v.mCodeET.setText("")
                        } else {
                            showToast(v.mActivity, data.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                },
                {

                },
                v.getRequestInstance().create(KrorainaService::class.java).sendSmsCode(
                    SendSmsCodeParameter(
                        KrorainaApplication.userInfoEntity.username ?: "",
                        "+86",
                        "unbind",
                        captchaVerifyParam,
                    )
                )
            )
        }

        /**
         * 已登录用户解绑邮箱
         */
        fun emailUnbind() {
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                { response: Any ->
                    if (response is EmptyEntity) {
                        val data = response
                        if (data.succ) {
                            // Clears the cached email so other screens reading userInfoEntity see
                            // no bound email.
                            KrorainaApplication.userInfoEntity.email = ""
                            // EmailUnbindInfoActivity listens for this exact string and goes back
                            // too, so both screens close together.
                            EventBus.getDefault()
                                .post("refreshPersonInfo")//刷新个人中心信息
                            showToast(
                                v.mActivity,
                                v.mActivity.getString(R.string.personal_center_unbind_success)
                            )
                            v.mActivity.onBackPressed()
                        } else {
                            showToast(v.mActivity, data.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                },
                {

                },
                v.getRequestInstance().create(KrorainaService::class.java).emailUnbind(
                    BindEmailParameter(
                        uuid,
                        v.mCodeET.getText().toString().trim(),
                        ""
                    )
                )
            )
        }

    }
}
