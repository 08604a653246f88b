/*
 * Sets a new password through one of three server calls, chosen by the modifyPasswordType extra,
 * which defaults to 0. onCreate shows the old-password field only for type 0. The submit row first
 * runs checkInfoIsRight, which shows a toast on the first failed check; if all pass, submit sends
 * the request while the button is disabled and a progress bar shows. After a success,
 * onPasswordSet either closes the screen or moves on to sign-in or account binding, and it passes
 * along the extras it received.
 */
package com.solrobex.account.change

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.BaseEntity
import com.solrobex.api.ChangePasswordParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.SmsResetPasswordParameter
import com.solrobex.binding.HaveAccountBindingActivity
import com.solrobex.login.LoginActivity
import com.solrobex.utils.setEditTextPasswordState
import com.solrobex.utils.validatePassword


import retrofit2.Retrofit

/**
 * Setting a password. modifyPasswordType 1: after the SMS code of "forgot password" (smsReset);
 * 2: after the SMS code of phone registration (smsRegister); otherwise the signed-in user changes
 * it with the old one (changePassword). Types 1 and 2 carry uuid, verifyCode and phoneNumber.
 */
class ChangePasswordActivity :
    KrorainaBaseActivity<ChangePasswordActivityContract.ChangePasswordActivityPresenter, ChangePasswordActivityContract.ChangePasswordActivityView>(),
    ChangePasswordActivityContract.ChangePasswordActivityView {

    /**
     * Read from the intent on first use; an absent extra gives 0, which is the
     * change-by-old-password path.
     */
    private val modifyPasswordType by lazy { intent.getIntExtra("modifyPasswordType", 0) }

    private val mOldPasswordView by lazy { findViewById<AppCompatEditText>(R.id.oldPasswordView) }
    private val mPasswordView by lazy { findViewById<AppCompatEditText>(R.id.passwordView) }
    private val mConfirmPasswordView by lazy { findViewById<AppCompatEditText>(R.id.confirmPasswordView) }
    private val mShowPasswordIV by lazy { findViewById<AppCompatImageView>(R.id.showPasswordIV) }
    private val mShowConfirmPasswordIV by lazy { findViewById<AppCompatImageView>(R.id.showConfirmPasswordIV) }
    private val mSubmitLayout by lazy { findViewById<LinearLayoutCompat>(R.id.submitLayout) }
    private val mSubmitView by lazy { findViewById<AppCompatTextView>(R.id.submitView) }
    private val mProgressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }

    override fun getPresenterInstance() = ChangePasswordActivityContract.ChangePasswordActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_change_password)
        setTitle(getString(R.string.change_password_title))
        // Only type 0 needs the old password, so the field is hidden for the SMS-based types.
        mOldPasswordView.visibility = if (modifyPasswordType == 0) View.VISIBLE else View.GONE
        // Each eye icon toggles only its own field between hidden and plain text.
        mShowPasswordIV.setOnClickListener { setEditTextPasswordState(mPasswordView, mShowPasswordIV) }
        mShowConfirmPasswordIV.setOnClickListener { setEditTextPasswordState(mConfirmPasswordView, mShowConfirmPasswordIV) }
        mSubmitLayout.setOnClickListener { checkInfoIsRight() }
    }

    private fun checkInfoIsRight() {
        val password = mPasswordView.text.toString().trim()
        // The checks run top to bottom and the first failing one shows its toast. For example,
        // type 1 with "pass1234" typed in both fields skips the old-password check, goes through
        // the rule check if validatePassword accepts it, and submits.
        when {
            modifyPasswordType == 0 && mOldPasswordView.text.toString().trim().isEmpty() ->
                showToast(this, getString(R.string.login_password_error))
            !password.validatePassword() -> showToast(this, getString(R.string.personal_center_password_rule))
            password != mConfirmPasswordView.text.toString().trim() ->
                showToast(this, getString(R.string.personal_center_twice_password_different))
            else -> submit(password)
        }
    }

    private fun submit(password: String) {
        val service = retrofit.create(KrorainaService::class.java)
        // Built for every type but sent only by types 1 and 2; a missing uuid, verifyCode or
        // phoneNumber extra becomes an empty string, and the new password fills both password
        // fields.
        val smsParameter = SmsResetPasswordParameter(
            intent.getStringExtra("uuid") ?: "",
            intent.getStringExtra("verifyCode") ?: "",
            intent.getStringExtra("phoneNumber") ?: "",
            password,
            password
        )
        // Disabling the row stops a second request while one is running; the last callback given
        // to sendRequest enables it again and hides the progress bar.
        mSubmitLayout.isEnabled = false
        mProgressBar.visibility = View.VISIBLE
        sendRequest(
            this,
            false,
            {
                if (it is BaseEntity) {
                    if (it.succ) {
                        showToast(this, getString(R.string.change_password_success))
                        onPasswordSet()
                    } else {
                        // A refusal from the server shows its own message, and the screen stays
                        // open so the user can try again.
                        showToast(this, it.msg)
                    }
                }
            },
            {
                it.printStackTrace()
                showToast(this, getString(R.string.request_failure))
            },
            {
                mSubmitLayout.isEnabled = true
                mProgressBar.visibility = View.GONE
            },
            when (modifyPasswordType) {
                1 -> service.smsResetPassword(smsParameter)
                2 -> service.smsRegister(smsParameter)
                else -> service.changePassword(ChangePasswordParameter(mOldPasswordView.text.toString().trim(), password))
            }
        )
    }

    /**
     * A new or reset password signs in again (or, for a third-party sign-in being linked, binds
     * to the account); a changed one just closes the screen.
     */
    private fun onPasswordSet() {
        // A plain change needs no new sign-in, so the screen only closes.
        if (modifyPasswordType == 0) {
            finish()
            return
        }
        // When isBindAccount is set, the third-party identity (oauthId, source, thirdAccountUUID)
        // goes to the binding screen, with an empty string for any missing extra.
        val next = if (intent.getBooleanExtra("isBindAccount", false)) {
            Intent(this, HaveAccountBindingActivity::class.java)
                .putExtra("oauthId", intent.getStringExtra("oauthId") ?: "")
                .putExtra("source", intent.getStringExtra("source") ?: "")
                .putExtra("thirdAccountUUID", intent.getStringExtra("thirdAccountUUID") ?: "")
        } else {
            Intent(this, LoginActivity::class.java)
        }
        // Both targets get the same isFirstInstallAuthorPlatform and type extras that this screen
        // received.
        next.putExtra("isFirstInstallAuthorPlatform", intent.getBooleanExtra("isFirstInstallAuthorPlatform", false))
        next.putExtra("type", intent.getIntExtra("type", 0))
        startActivity(next)
        // Finishing means Back does not return to a form that has already been submitted.
        finish()
    }
}
