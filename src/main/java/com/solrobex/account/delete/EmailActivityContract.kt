/*
 * Drives an account-deletion screen where the user confirms with a verification code. onCreateView
 * copies the view's uuid into mUuid, wires the buttons and the code input, and starts a 60-second
 * countdown. While the countdown runs, isSendCodeViewClick stays false and resend taps are
 * ignored. Once it ends, a resend goes through a captcha dialog to sendSms, which stores the
 * returned key in mUuid and restarts the countdown. Delete opens a confirmation dialog whose
 * callback runs deleteAccount, which sends mUuid with the typed code and, on success, clears
 * session globals and opens IndexActivity.
 */
package com.solrobex.account.delete

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.DeleteAccountParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SendSmsCodeEntity
import com.solrobex.api.SendSmsCodeParameter
import com.solrobex.constant.currTime
import com.solrobex.constant.enterAppTime
import com.solrobex.constant.isLogin
import com.solrobex.constant.isThirdLogin
import com.solrobex.download.downloadingId
import com.solrobex.index.IndexActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.widget.VerifyCodeView

import org.greenrobot.eventbus.EventBus

class EmailActivityContract {
    interface EmailActivityView : BaseContract.BaseView {
        val mActivity: EmailActivity

        /**
         * Read once in onCreateView as the starting key sent with the code; a later sendSms
         * success replaces it.
         */
        val uuid: String
    }

    class EmailActivityPresenter(val v: EmailActivityView) :
        BaseContract.BasePresenter<EmailActivityView>(v),
        View.OnClickListener {
        //uuid 验证码的
        var mUuid = ""

        /**
         * Only onTick and onFinish of myCountDownTimer write this. It starts false, so resend does
         * nothing until the first countdown finishes.
         */
        var isSendCodeViewClick = false

        /**
         * mUuid must be set here before any deletion can send it. Starting the timer at once
         * blocks resend for the first 60 seconds.
         */
        override fun onCreateView() {
            mUuid = v.uuid
            initListener()
            myCountDownTimer.start() //默认开启60s计时
        }

        private fun initListener() {
            v.mActivity.findViewById<AppCompatTextView>(R.id.deleteView)
                .setOnClickListener(this)
            // The delete button is enabled only when the code view reports complete input, and
            // disabled again when it reports invalid content.
            v.mActivity.findViewById<VerifyCodeView>(R.id.view03)
                .setInputCompleteListener(object :
                    VerifyCodeView.InputCompleteListener {
                    override fun inputComplete() {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.deleteView)
                            .isEnabled = true
                    }

                    override fun invalidContent() {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.deleteView)
                            .isEnabled = false
                    }
                })
            v.mActivity.findViewById<AppCompatTextView>(R.id.resendTV)
                .setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                //重新发送验证码
                R.id.resendTV -> {
                    // Taps while counting down are dropped, so at most one captcha and send
                    // request can be started per countdown period.
                    if (isSendCodeViewClick) {
                        // The captcha result string is passed unchanged to sendSms as its
                        // captchaVerifyParam.
                        AliyunCaptchaDialog(
                            v.mActivity as AppCompatActivity
                        ) { _, result -> sendSms(result) }.show()
                    }
                }

                //删除
                R.id.deleteView -> {
                    //显示公共弹窗
                    PlatformQuotaTipDialog(
                        v.mActivity as AppCompatActivity,
                        v.mActivity.getString(R.string.personal_center_important_note),
                        0,
                        v.mActivity.getString(R.string.personal_center_delete_account_hint),
                        { deleteAccount() }).apply {
                        // The lambda given to the dialog's constructor is the only path to
                        // deleteAccount, so deletion always needs a second confirmation.
                        setTopLayoutVisibility(View.VISIBLE)

                        setLeftButtonTextColor("#007AFF")
                        setLeftButtonText(v.mActivity.getString(R.string.cancel))

                        setRightButtonTextColor("#F56C6C")
                        setRightButtonText(v.mActivity.getString(R.string.personal_center_confirm_delete))
                    }.show()
                }
            }
        }

        //删除账号
        private fun deleteAccount() {
            // The handlers are, in order, success, failure and an empty one. The request body
            // pairs mUuid with the code read from view03 at the moment of the call.
            v.mActivity.sendRequest(
                false,
                {
                    // All three checks must hold. An EmptyEntity with succ true but a code other
                    // than 200 falls to the else branch and only shows msg. A non-EmptyEntity
                    // result does nothing.
                    if (it is EmptyEntity && it.succ && it.code == 200) {
                        //注销成功
                        showToast(v.mActivity, v.mActivity.getString(R.string.personal_center_delete_account_success))

                        IndexActivity.mMusicManager?.pause()

                        //清除
                        enterAppTime = 0L
                        // The session globals are reset before the event is posted and before
                        // IndexActivity starts, so both see the logged-out state.
                        currTime = ""
                        isLogin = false
                        isThirdLogin = false
                        KrorainaApplication.userInfoEntity.id = ""
                        KrorainaApplication.userInfoEntity.appToken = ""
                        KrorainaApplication.mRecordPlayedList?.clear()
                        KrorainaApplication.mAudioDownloadList?.clear()

                        downloadingId.clear()

                        // A plain string is posted as the event, so subscribers must match on this
                        // exact text.
                        EventBus.getDefault().post("loginOutResult")

                        //跳转至首页
                        (v.mActivity as AppCompatActivity).startActivity(
                            Intent(v.mActivity, IndexActivity::class.java)
                        )
                    } else if (it is EmptyEntity) {
                        showToast(v.mActivity, it.msg)
                    }
                },
                {
                    // If the throwable has no message, the toast falls back to its toString text.
                    showToast(v.mActivity, it.message ?: it.toString())
                },
                {},
                v.getRequestInstance().create(KrorainaService::class.java)
                    .deleteAccount(
                        DeleteAccountParameter(
                            mUuid,
                            v.mActivity.findViewById<VerifyCodeView>(R.id.view03).editContent,
                        )
                    )
            )
        }

        //发送验证码
        private fun sendSms(captchaVerifyParam: String) {
            // If the stored phone is null, an empty string is sent instead.
            v.mActivity.sendRequest(
                false,
                {
                    // Storing key in mUuid pairs the next deletion with this newly sent code.
                    // Restarting the timer closes the resend gate again, and clearing the input
                    // disables delete through invalidContent.
                    if (it is SendSmsCodeEntity && it.succ) {
                        mUuid = it.key
                        myCountDownTimer.start() //发送成功后开始计时

                        //清空验证码输入框
                        v.mActivity.findViewById<VerifyCodeView>(R.id.view03).clearText()
                    } else if (it is SendSmsCodeEntity) {
                        showToast(v.mActivity, it.msg)
                    }
                },
                {
                    it.printStackTrace()
                    showToast(v.mActivity, it.message ?: it.toString())
                },
                {},
                v.getRequestInstance().create(KrorainaService::class.java)
                    .sendSmsCode(
                        SendSmsCodeParameter(
                            KrorainaApplication.userInfoEntity.phone ?: "",
                            "+86",
                            "cancel",
                            captchaVerifyParam
                        )
                    )
            )
        }

        //验证码
        val myCountDownTimer =
            /**
             * 总时长
             * 间隔时间
             */
            object : CountDownTimer(60 * 1000, 1000) {
                // The timer runs 60 * 1000 ms with a 1000 ms tick, so onTick fires roughly once a
                // second.
                @SuppressLint("StringFormatMatches", "StringFormatInvalid")
                override fun onTick(millisUntilFinished: Long) {
                    //计时过程中
                    isSendCodeViewClick = false

                    // Integer division floors the remaining time; for example, 42,500 ms remaining
                    // shows 42.
                    v.mActivity.findViewById<AppCompatTextView>(R.id.resendTV).text =
                        String.format(
                            v.mActivity.getString(R.string.resend_a_few_seconds),
                            millisUntilFinished / 1000
                        )
                }

                // Reopens the resend gate and replaces the seconds text with the plain resend
                // label.
                override fun onFinish() {
                    //计时结束
                    isSendCodeViewClick = true

                    v.mActivity.findViewById<AppCompatTextView>(R.id.resendTV).text =
                        v.mActivity.getString(R.string.resend)
                }
            }
    }
}
