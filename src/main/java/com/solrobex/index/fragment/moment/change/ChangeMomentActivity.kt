/*
 * Sets up a screen that lists the user's groups: it hides the base app bar, sets its layout and
 * title, and makes the close icon go back, while the presenter from getPresenterInstance loads and
 * binds the list.
 */
package com.solrobex.index.fragment.moment.change

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class ChangeMomentActivity : KrorainaBaseActivity<ChangeMomentActivityContract.ChangeMomentActivityPresenter, ChangeMomentActivityContract.ChangeMomentActivityView>(),
    ChangeMomentActivityContract.ChangeMomentActivityView {

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun getPresenterInstance(): ChangeMomentActivityContract.ChangeMomentActivityPresenter {
        return ChangeMomentActivityContract.ChangeMomentActivityPresenter(this)
    }

    /**
     * Satisfies the view contract with the activity itself, so the presenter can look up this
     * screen's views and start activities from it.
     */
    override val mActivity: ChangeMomentActivity by lazy { this }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the flag is already set when the base class's onCreate
        // runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        // The findViewById lookups below depend on this layout having been set first.
        setLayoutId(R.layout.activity_change_moment)
        findViewById<AppCompatTextView>(R.id.titleTV).text = "切换圈子"
        findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener {
            onBackPressed()
        }
    }
}
