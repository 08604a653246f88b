/*
 * Screen where a logged-in user removes the bound email by entering an SMS code. It implements the
 * view side of EmailUnBindActivityContract, exposing its code field, send-code label and itself so
 * the presenter can drive them. It hands the final submit to the presenter only once local checks
 * pass.
 */
package com.solrobex.account.unbind

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.account.unbind.EmailUnBindActivityContract.EmailUnBindActivityContractPresenter
import com.solrobex.account.unbind.EmailUnBindActivityContract.EmailUnBindActivityContractView
import retrofit2.Retrofit

class EmailUnBindActivity :
    KrorainaBaseActivity<EmailUnBindActivityContractPresenter, EmailUnBindActivityContractView>(),
    EmailUnBindActivityContractView {

    override fun getPresenterInstance(): EmailUnBindActivityContractPresenter {
        return EmailUnBindActivityContractPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * Resolved on first access rather than at construction, so it must not be read before the
     * layout containing codeET is in place.
     */
    override val mCodeET: AppCompatEditText by lazy {
        findViewById(R.id.codeET)
    }

    override val mSendCodeTV: AppCompatTextView by lazy {
        findViewById(R.id.sendCodeTV)
    }

    override val mActivity: EmailUnBindActivity by lazy {
        this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_email_unbind)
        setTitle("邮箱解绑")
        findViewById<AppCompatTextView>(R.id.hint01).setText("向您的注册手机号${KrorainaApplication.userInfoEntity.username}发送短信验证以解除绑定")
        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {
            if (mCodeET.getText().isNullOrEmpty()) {
                showToast(
                    this,
                    getString(R.string.hint_please_input_short_message_verification_code)
                )
                return@setOnClickListener
            }
            // An empty uuid means no SMS code has been issued yet; the presenter fills it only
            // from a successful send response.
            if (mPresenter.uuid.isEmpty()) {
                showToast(this, "请获取验证码")
                return@setOnClickListener
            }
            mPresenter.emailUnbind()
        }
    }


}
