/*
 * Screen where the user removes the account's phone binding with a code mailed to the registered
 * address. The activity hands its code field, its send-code label and itself to the presenter,
 * which runs the captcha, the code request and the unbind call. The activity itself only checks
 * the input before calling phoneUnbind.
 */
package com.solrobex.account.unbind

import android.os.Bundle

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.account.unbind.PhoneUnBindActivityContract.PhoneUnBindActivityContractPresenter
import com.solrobex.account.unbind.PhoneUnBindActivityContract.PhoneUnBindActivityContractView

import retrofit2.Retrofit

class PhoneUnBindActivity : KrorainaBaseActivity<PhoneUnBindActivityContractPresenter, PhoneUnBindActivityContractView>(), PhoneUnBindActivityContractView {

    override val mCodeET by lazy { findViewById<AppCompatEditText>(R.id.codeET) }

    override val mSendCodeTV by lazy { findViewById<AppCompatTextView>(R.id.sendCodeTV) }

    override val mActivity: PhoneUnBindActivity by lazy { this }

    override fun getPresenterInstance() = PhoneUnBindActivityContractPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_phone_unbind)
        setTitle("手机号解绑")
        // The hint puts the username from the application-wide user info between two fixed pieces
        // of text.
        findViewById<AppCompatTextView>(R.id.hint01).text = "向您的注册邮箱"+ KrorainaApplication.userInfoEntity.username+"发送验证以解除绑定"
        findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener {
            // Checks run in order: an empty code field stops first, then an empty presenter uuid,
            // which stays empty until a code request has succeeded.
            if (mCodeET.text.isNullOrEmpty()) {
                showToast(this,"请输入邮箱验证码")
                return@setOnClickListener
            }
            if (mPresenter.uuid.isEmpty()) {
                showToast(this,"请获取验证码")
                return@setOnClickListener
            }
            mPresenter.phoneUnbind()
        }
    }
}
