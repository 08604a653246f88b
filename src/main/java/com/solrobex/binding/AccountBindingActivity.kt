/*
 * Screen for linking a third-party sign-in to an account. It passes its login and register views,
 * plus three intent extras, to the presenter through overridden lazy properties.
 */
package com.solrobex.binding

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class AccountBindingActivity :
    KrorainaBaseActivity<AccountBindingActivityContract.AccountBindingActivityPresenter, AccountBindingActivityContract.AccountBindingActivityView>(),
    AccountBindingActivityContract.AccountBindingActivityView {

    override val mLoginView: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.loginView)
    }
    override val mRegisterView: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.registerView)
    }
    /**
     * Lazily yields this same instance, typed as the concrete activity.
     */
    override val mActivity: AccountBindingActivity by lazy {
        this
    }
    /**
     * Each extra is read once, on first access. It falls back to an empty string when the intent
     * lacks it, so the value is never null.
     */
    override val oauthId: String by lazy {
        intent.getStringExtra("oauthId")?:""
    }
    override val thirdAccountUUID: String by lazy {
        intent.getStringExtra("thirdAccountUUID")?:""
    }
    override val source: String by lazy {
        intent.getStringExtra("source")?:""
    }


    override fun getPresenterInstance(): AccountBindingActivityContract.AccountBindingActivityPresenter {
        return AccountBindingActivityContract.AccountBindingActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and the bind_account title are applied only after super.onCreate has run.
        setLayoutId(R.layout.activity_account_binding)
        setTitle(getString(R.string.bind_account))
    }
}
