/*
 * Screen for adding location information to a post. It sets its layout and a title from a string
 * resource, and hands the base activity a new presenter built on itself along with the base
 * Retrofit instance.
 */
package com.solrobex.release.douyin

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class DouyinAddLocationInfoActivity :
    KrorainaBaseActivity<DouyinAddLocationInfoActivityContract.DouyinAddLocationInfoPresenter, DouyinAddLocationInfoActivityContract.DouyinAddLocationInfoView>(),
    DouyinAddLocationInfoActivityContract.DouyinAddLocationInfoView {

    /**
     * Overrides the base class's mActivity with this instance, typed as the concrete activity.
     */
    override val mActivity: DouyinAddLocationInfoActivity = this

    override fun getPresenterInstance(): DouyinAddLocationInfoActivityContract.DouyinAddLocationInfoPresenter {
        return DouyinAddLocationInfoActivityContract.DouyinAddLocationInfoPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set only after super.onCreate, and the title after the layout.
        setLayoutId(R.layout.activity_douyin_add_location_info)
        setTitle(getString(R.string.send_post_add_location))
    }
}
