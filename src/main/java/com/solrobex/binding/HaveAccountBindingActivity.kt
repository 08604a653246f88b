/*
 * Supplies the view side of the bind screen. Each widget property is looked up lazily on first
 * use, so none of them can be read before setLayoutId in onCreate has set
 * activity_have_account_binding. The presenter reads `source` through mActivity when it builds the
 * bind request.
 */
package com.solrobex.binding

import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

import retrofit2.Retrofit

/**
 * Links the third-party sign-in (extras oauthId, source, thirdAccountUUID) to an account the user
 * already has.
 */
class HaveAccountBindingActivity :
    KrorainaBaseActivity<AccountBindingActivityContract.HaveAccountBindingActivityPresenter, AccountBindingActivityContract.HaveAccountBindingActivityView>(),
    AccountBindingActivityContract.HaveAccountBindingActivityView {

    override val mActivity: HaveAccountBindingActivity get() = this
    override val mAccountView: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.accountView) }
    override val mPasswordView: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.passwordView) }
    override val mBindLayout: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.bindLayout) }
    override val mBindView: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.bindView) }
    override val mProgressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }

    /**
     * A missing extra becomes "", so these properties are never null.
     */
    val thirdAccountUUID: String by lazy { intent.getStringExtra("thirdAccountUUID") ?: "" }
    val source: String by lazy { intent.getStringExtra("source") ?: "" }

    override fun getPresenterInstance() = AccountBindingActivityContract.HaveAccountBindingActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_have_account_binding)
        setTitle(getString(R.string.bind_account))
    }
}
