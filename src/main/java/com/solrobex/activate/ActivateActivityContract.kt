/*
 * Handles the taps on the account activation screen through a view and presenter pair. The
 * presenter becomes the click listener of the login, back and send views in onCreateView, and
 * onClick routes each tap by comparing the tapped view with the views the contract returns. Login
 * passes the incoming intent extras on to the binding screen or the login screen. Send first shows
 * a captcha dialog; only after a passed check does it post the email and captcha token as a
 * password reset request or an activation email request, and it reports the result in a toast.
 */
package com.solrobex.activate

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.EmptyEntity
import com.solrobex.api.ForgetParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.SendActivateParameter
import com.solrobex.binding.HaveAccountBindingActivity
import com.solrobex.login.LoginActivity
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class ActivateActivityContract {

    /**
     * The presenter reaches the host activity, the entered email, the reset or activation mode and
     * the three clickable views only through this contract.
     */
    interface ActivateActivityView : BaseContract.BaseView {

        fun getMActivity(): ActivateActivity

        fun getMEmail(): String

        fun isForget(): Boolean

        fun getMLoginView(): AppCompatTextView

        fun getMBackView(): AppCompatTextView

        fun getMSendView(): AppCompatTextView
    }

    class ActivateActivityPresenter(
        val v: ActivateActivityView
    ) : BaseContract.BasePresenter<ActivateActivityView>(v) {

        /**
         * This must run before any tap is handled, because onClick is reached only through these
         * listener registrations.
         */
        override fun onCreateView() {
            v.getMLoginView().setOnClickListener(this)
            v.getMBackView().setOnClickListener(this)
            v.getMSendView().setOnClickListener(this)
        }

        /**
         * The parameter v shadows the presenter's v property, so this.v is the view contract and v
         * is the tapped View; the match is by equality with the views the contract returns at that
         * moment.
         */
        override fun onClick(v: View?) {
            if (v == this.v.getMLoginView()) {
                // The isBindAccount extra defaults to false, so an intent without it leads to the
                // login screen.
                if (this.v.getMActivity().intent.getBooleanExtra("isBindAccount", false)) {     // 立即绑定
                    val intent = Intent(this.v.getMActivity(), HaveAccountBindingActivity::class.java)
                    // A missing string extra is passed on as an empty string and a missing type as
                    // 0, so the next screen gets every key.
                    intent.putExtra("oauthId", this.v.getMActivity().intent.getStringExtra("oauthId") ?: "")
                    intent.putExtra("source", this.v.getMActivity().intent.getStringExtra("source") ?: "")
                    intent.putExtra("isFirstInstallAuthorPlatform", this.v.getMActivity().intent.getBooleanExtra("isFirstInstallAuthorPlatform",false))
                    intent.putExtra("type", this.v.getMActivity().intent.getIntExtra("type",0))
                    this.v.getMActivity().startActivity(intent)
                } else {    // 登录
                    val intent = Intent(this.v.getMActivity(), LoginActivity::class.java)
                    intent.putExtra("isFirstInstallAuthorPlatform", this.v.getMActivity().intent.getBooleanExtra("isFirstInstallAuthorPlatform",false))
                    intent.putExtra("type", this.v.getMActivity().intent.getIntExtra("type",0))
                    this.v.getMActivity().startActivity(intent)
                }
            } else if (v == this.v.getMBackView()) {   // 返回
                this.v.getMActivity().onBackPressed()
            } else if (v == this.v.getMSendView()) {
                // The callback does nothing when verification fails; isForget picks which request
                // receives the captcha token.
                AliyunCaptchaDialog(this.v.getMActivity()) { isVerifySuccess: Boolean, captchaVerifyParam: String ->
                    if (isVerifySuccess) {
                        if (this.v.isForget()) {
                            forgetRequest(captchaVerifyParam)
                        } else {
                            sendEmail(captchaVerifyParam)
                        }
                    }
                }.show()
            }
        }

        /**
         * 发送激活邮箱
         */
        private fun sendEmail(captchaVerifyParam: String) {
            sendRequest(
                v.getMActivity() as RxAppCompatActivity, false,
                {
                    // Only an EmptyEntity result shows a toast: the fixed string on success,
                    // otherwise the server's msg; any other result type ends with no feedback.
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            v.getMActivity().showToast(v.getMActivity().getString(R.string.already_retransmit))
                        } else {
                            v.getMActivity().showToast(it.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    // If the throwable has no message, the toast shows its toString instead.
                    v.getMActivity().showToast(it.message ?: it.toString())
                },
                {

                },
                v.getMActivity().retrofit
                    .create(KrorainaService::class.java)
                    .sendActivateEmail(SendActivateParameter(v.getMEmail(),captchaVerifyParam))
            )
        }

        /**
         * 忘记密码
         */
        private fun forgetRequest(captchaVerifyParam: String) {
            // Results and errors are handled as in sendEmail, but the service comes from the
            // view's requestInstance, not the activity's retrofit, and the body is a
            // ForgetParameter.
            sendRequest(
                v.getMActivity() as RxAppCompatActivity, false,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            v.getMActivity().showToast(v.getMActivity().getString(R.string.send_success))
                        } else {
                            v.getMActivity().showToast(it.msg)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    v.getMActivity().showToast(it.message ?: it.toString())
                },
                {

                },
                v.requestInstance
                    .create(KrorainaService::class.java)
                    .forget(ForgetParameter(v.getMEmail(),captchaVerifyParam))
            )
        }
    }
}
