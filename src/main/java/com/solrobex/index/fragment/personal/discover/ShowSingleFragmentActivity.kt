/*
 * Hosts one fragment chosen by the integer type extra, and exposes its return icon, title and
 * container to the presenter. Music from the index screen is set up on creation and paused when
 * the user goes back.
 */
package com.solrobex.index.fragment.personal.discover

import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.index.IndexActivity

import retrofit2.Retrofit

@Suppress("DEPRECATION")
class ShowSingleFragmentActivity: KrorainaBaseActivity<ShowSingleFragmentContract.ShowSingleFragmentPresenter,ShowSingleFragmentContract.ShowSingleFragmentView>(),ShowSingleFragmentContract.ShowSingleFragmentView {
    override fun getPresenterInstance() = ShowSingleFragmentContract.ShowSingleFragmentPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override val mActivity by lazy { this }
    /**
     * A missing extra defaults to 0, which the presenter maps to the podcast page.
     */
    override val mType by lazy { intent.getIntExtra("type",0) }

    /**
     * Looked up lazily on first access, so these must not be read before the layout has been set.
     */
    override val mReturnIV by lazy { findViewById<AppCompatImageView>(R.id.returnIV)}
    override val mTopTitleTV by lazy { findViewById<AppCompatTextView>(R.id.topTitleTV) }
    override val mContainer by lazy { findViewById<FrameLayout>(R.id.container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the base class's onCreate runs, while the layout is only set after it.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        IndexActivity.mInstance.initMusicAgent()
        setLayoutId(R.layout.activity_show_single_fragment)
    }

    override fun onBackPressed() {
        IndexActivity.mMusicManager?.pause()
        super.onBackPressed()
    }
}
