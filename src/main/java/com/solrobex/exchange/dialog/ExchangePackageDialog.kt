/*
 * Keeps a single redeem-code dialog whose fields feed every request. verifyKey is written by
 * GetCodeResultHandler and read by parameter(), so the check and the exchange send the key of the
 * latest captcha image. parameter() reads the text fields again on each call, so the exchange uses
 * whatever they hold when it is sent. type picks between the main-package and AI endpoints in both
 * checkCode and exchangePackage, and onResult runs only after a successful exchange.
 */
package com.solrobex.exchange.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.CheckVerificationCodeParameter
import com.solrobex.api.ExchangePackageEntry
import com.solrobex.api.KrorainaService
import com.solrobex.api.VerificationCodeEntry
import com.solrobex.exchange.success.ExchangeSuccessActivity
import com.solrobex.exchange.type.PackageTypeActivity

/**
 * Redeem-code dialog of the package screen: type 0 exchanges a main package (excode/m), type 1 an
 * AI add-on (excode/extra). The image captcha is loaded on opening and on a tap on the image; the
 * code is checked first, the check's answer offers the exchange (CheckCodeResultHandler /
 * CheckCodeResultHandler4), and a converted code opens ExchangeSuccessActivity.
 */
class ExchangePackageDialog(
    mActivity: PackageTypeActivity,
    private val type: Int,
    private val onResult: () -> Unit
) {
    /**
     * Built as a property initializer, which runs before init, so init can already set its
     * content.
     */
    val dialog: Dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)

    /** uuid of the captcha image on show, sent back as verifyKey. */
    var verifyKey = ""

    init {
        // The content view must be set before any findViewById on the dialog, or the lookups find
        // nothing.
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_exchange_package, null))
        dialog.findViewById<AppCompatTextView>(R.id.titleTV).text = mActivity.getString(
            if (type == 0) R.string.personal_center_exchange_main_package else R.string.personal_center_exchange_ai_package
        )
        // Tapping the image fetches a new captcha; the result handler also triggers this through
        // callOnClick.
        dialog.findViewById<AppCompatImageView>(R.id.verificationIV).setOnClickListener {
            getVerificationCode(mActivity)
        }
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.confirmTV).setOnClickListener {
            checkCode(mActivity)
        }
        // Runs last, after all views exist, so the reply can put the image into verificationIV.
        getVerificationCode(mActivity)
    }

    fun show() {
        dialog.show()
    }

    /**
     * Trims both fields, so stray spaces around the code or captcha are never sent.
     */
    private fun parameter() = CheckVerificationCodeParameter(
        dialog.findViewById<AppCompatEditText>(R.id.codeET).text.toString().trim(),
        verifyKey,
        dialog.findViewById<AppCompatEditText>(R.id.verificationET).text.toString().trim()
    )

    fun getVerificationCode(activity: PackageTypeActivity) {
        // Unlike the check and exchange calls, this passes false as the first argument.
        activity.sendRequest(
            false, GetCodeResultHandler(this), GetCodeErrorHandler(activity), GetCodeNoopAction,
            activity.retrofit.create(KrorainaService::class.java).getVerificationCode()
        )
    }

    private fun checkCode(activity: PackageTypeActivity) {
        val service = activity.retrofit.create(KrorainaService::class.java)
        // Type 0 checks through checkVerificationCode; any other type uses the AI check and its
        // own handlers.
        if (type == 0) {
            activity.sendRequest(
                true, CheckCodeResultHandler(activity, this), CheckCodeErrorHandler(activity), CheckCodeNoopAction,
                service.checkVerificationCode(parameter())
            )
        } else {
            activity.sendRequest(
                true, CheckCodeResultHandler4(activity, this), CheckCodeErrorHandler5(activity), CheckCodeNoopAction6,
                service.checkAiVerificationCode(parameter())
            )
        }
    }

    /** Converts the checked code; called from the check dialog's confirm button. */
    fun exchangePackage(activity: PackageTypeActivity) {
        val service = activity.retrofit.create(KrorainaService::class.java)
        if (type == 0) {
            activity.sendRequest(
                true, ExchangePackageResultHandler(activity, this), ExchangePackageErrorHandler(activity),
                ExchangePackageNoopAction, service.exchangePackage(parameter())
            )
        } else {
            // Both branches share ExchangePackageResultHandler; only the endpoint, error handler
            // and completion action differ.
            activity.sendRequest(
                true, ExchangePackageResultHandler(activity, this), ExchangePackageErrorHandler5(activity),
                ExchangePackageNoopAction6, service.exchangeAiPackage(parameter())
            )
        }
    }

    /** A converted code closes the dialog and opens the success page; a refused one shows why. */
    class ExchangePackageResultHandler(
        private val activity: PackageTypeActivity,
        private val packageDialog: ExchangePackageDialog
    ) : (Any) -> Unit {
        /**
         * Replies of any other type are ignored.
         */
        override fun invoke(it: Any) {
            if (it is ExchangePackageEntry) {
                if (it.succ) {
                    // Dismisses, runs onResult, then opens the success page with the reply's data
                    // as "packageInfo".
                    packageDialog.dialog.dismiss()
                    packageDialog.onResult()
                    activity.startActivity(
                        Intent(activity, ExchangeSuccessActivity::class.java).putExtra("packageInfo", it.data)
                    )
                } else {
                    if (it.msg.contains("验证码")) {
                        // When the refusal message contains the text checked above, the captcha is
                        // refreshed through the image's own click handler, giving a new image and
                        // key.
                        packageDialog.dialog.findViewById<AppCompatImageView>(R.id.verificationIV).callOnClick()
                    }
                    showToast(activity, it.msg)
                }
            }
        }
    }

    /** Shows the captcha image (Base64 text) and keeps its uuid. */
    class GetCodeResultHandler(private val packageDialog: ExchangePackageDialog) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is VerificationCodeEntry && it.succ) {
                // The key is stored before decoding, so it changes even when the image cannot be
                // shown.
                packageDialog.verifyKey = it.uuid
                val bytes = try {
                    // Keeps only what follows "base64,". If that marker is absent, substringAfter
                    // returns the whole string.
                    Base64.decode(it.img.substringAfter("base64,"), Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    // Invalid Base64 becomes an empty array, so decodeByteArray returns null, the
                    // image is not updated and the old picture stays.
                    ByteArray(0)
                }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { bitmap ->
                    packageDialog.dialog.findViewById<AppCompatImageView>(R.id.verificationIV).setImageBitmap(bitmap)
                }
            }
        }
    }
}
