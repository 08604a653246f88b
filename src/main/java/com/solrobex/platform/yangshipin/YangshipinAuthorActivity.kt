/*
 * Activity for binding a Yangshipin account ID: it sets its layout and title, exposes the ID field
 * and two buttons to its presenter, and supplies the Retrofit instance that the presenter uses for
 * the bind request.
 */
package com.solrobex.platform.yangshipin

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

class YangshipinAuthorActivity :
    KrorainaBaseActivity<YangshipinAuthorContract.YangshipinAuthorPresenter,
            YangshipinAuthorContract.YangshipinAuthorView>(),
    YangshipinAuthorContract.YangshipinAuthorView {

    override val mActivity: YangshipinAuthorActivity = this
    /**
     * Resolved through findViewById on first access, after the layout is set.
     */
    override val mAccountIdET: AppCompatEditText by lazy {
        findViewById(R.id.accountIdET)
    }
    override val mGetIdTV: AppCompatTextView by lazy { findViewById(R.id.getIdTV) }
    override val mBindTV: AppCompatTextView by lazy { findViewById(R.id.bindTV) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_yangshipin_author)
        setTitle(getString(R.string.personal_center_yangshipin))
    }

    /**
     * The presenter takes this activity as its view.
     */
    override fun getPresenterInstance() = YangshipinAuthorContract.YangshipinAuthorPresenter(this)
    override fun getRequestInstance() = getRetrofit()
}
