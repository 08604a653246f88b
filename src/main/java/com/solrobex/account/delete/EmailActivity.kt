/*
 * Shows the delete-account confirmation step. It reads a uuid extra from the launching intent and,
 * with the activity itself, offers it to the presenter through the view contract. onCreate picks
 * the icon, message and resend controls from the stored user's registerType, putting the username
 * into the matching hint. The presenter's myCountDownTimer is cancelled in onDestroy.
 */
package com.solrobex.account.delete

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

class EmailActivity :
    KrorainaBaseActivity<EmailActivityContract.EmailActivityPresenter, EmailActivityContract.EmailActivityView>(),
    EmailActivityContract.EmailActivityView {

    override val mActivity by lazy { this }

    override fun getRequestInstance() = retrofit

    override fun getPresenterInstance() = EmailActivityContract.EmailActivityPresenter(this)

    override val uuid by lazy {
        // A missing extra becomes an empty string, so uuid is never null.
        intent.getStringExtra("uuid") ?: ""
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.personal_center_delete_account))
        setLayoutId(R.layout.activity_delete_account_email)
        // For registerType 0 the layout's icon stays and the email hint is shown. For 1 the screen
        // switches to the SMS icon and phone hint and shows the not-received and resend views. Any
        // other value leaves the layout as inflated.
        if (KrorainaApplication.userInfoEntity.registerType == 0) {
            findViewById<AppCompatTextView>(R.id.view02).text =
                String.format(
                    getString(R.string.hint_logout_email),
                    KrorainaApplication.userInfoEntity.username
                )
        } else if (KrorainaApplication.userInfoEntity.registerType == 1) {
            findViewById<AppCompatImageView>(R.id.view01).setImageResource(R.mipmap.icon_delete_account_sms)
            findViewById<AppCompatTextView>(R.id.view02).text =
                String.format(
                    getString(R.string.hint_logout_phone),
                    KrorainaApplication.userInfoEntity.username
                )
            findViewById<AppCompatTextView>(R.id.notReceivedTV).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.resendTV).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled after super.onDestroy, on every destroy of this activity.
        mPresenter.myCountDownTimer.cancel()
    }
}
