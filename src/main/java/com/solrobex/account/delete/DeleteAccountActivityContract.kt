/*
 * Runs the first step of account deletion. On create, the presenter makes itself the click
 * listener of nextView; a click opens the captcha dialog, and the captcha result starts sendCode.
 * Depending on the user's registerType, an SMS code or an e-mail confirmation is requested. A
 * successful reply opens EmailActivity with the returned id under "uuid", and a refused one shows
 * the server's message.
 */
package com.solrobex.account.delete

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.api.DeleteAccountConfirmEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SendSmsCodeEntity
import com.solrobex.api.SendSmsCodeParameter

/**
 * First step of deleting the account: after the captcha a code goes to the account's e-mail
 * (registerType 0) or phone (registerType 1); EmailActivity takes the code and deletes.
 */
class DeleteAccountActivityContract {

    interface DeleteAccountActivityView : BaseContract.BaseView {
        fun getMActivity(): DeleteAccountActivity
    }

    class DeleteAccountActivityPresenter(val v: DeleteAccountActivityView) :
        BaseContract.BasePresenter<DeleteAccountActivityView>(v) {

        override fun onCreateView() {
            // The presenter is the listener, so onClick has to filter by view id.
            v.getMActivity().findViewById<AppCompatTextView>(R.id.nextView).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            if (view?.id == R.id.nextView) {
                // The second argument of the dialog callback is the captcha result, and it is
                // passed to the SMS request.
                AliyunCaptchaDialog(v.getMActivity()) { _, key -> sendCode(key) }.show()
            }
        }

        private fun sendCode(captchaVerifyParam: String) {
            val service = v.getRequestInstance().create(KrorainaService::class.java)
            val user = KrorainaApplication.userInfoEntity
            sendRequest(
                v.getMActivity(),
                false,
                {
                    when {
                        // The success cases come before the plain type cases, so a reply that did
                        // not succeed falls through to its toast. An SMS reply gives its key and
                        // an e-mail reply gives its uuid, and both go to EmailActivity as "uuid".
                        it is SendSmsCodeEntity && it.succ -> toCode(it.key)
                        it is DeleteAccountConfirmEntity && it.succ -> toCode(it.uuid)
                        it is SendSmsCodeEntity -> showToast(v.getMActivity(), it.msg)
                        it is DeleteAccountConfirmEntity -> showToast(v.getMActivity(), it.msg)
                    }
                },
                {
                    it.printStackTrace()
                    showToast(v.getMActivity(), v.getMActivity().getString(R.string.request_failure))
                },
                {},
                if (user.registerType == 1) {
                    service.sendSmsCode(SendSmsCodeParameter(user.phone ?: "", "+86", "cancel", captchaVerifyParam))
                } else {
                    service.deleteAccountConfirm(user.email ?: "")
                }
            )
        }

        private fun toCode(uuid: String) {
            v.getMActivity().startActivity(Intent(v.getMActivity(), EmailActivity::class.java).putExtra("uuid", uuid))
        }
    }
}
