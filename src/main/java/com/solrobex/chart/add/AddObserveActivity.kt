/*
 * Screen that hosts the add-observe layout with the base app bar hidden; the base activity obtains
 * its presenter, its view (this activity) and a Retrofit instance through the overridden factory
 * methods.
 */
package com.solrobex.chart.add

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.chart.add.AddObserveActivityContract.AddObserveActivityPresenter
import com.solrobex.chart.add.AddObserveActivityContract.AddObserveActivityView
import retrofit2.Retrofit

class AddObserveActivity : KrorainaBaseActivity<AddObserveActivityPresenter, AddObserveActivityView>(), AddObserveActivityView {
    override fun getRequestInstance(): Retrofit? = getRetrofit()

    override val mActivity: AddObserveActivity by lazy { this }
    override fun getPresenterInstance(): AddObserveActivityPresenter = AddObserveActivityPresenter(this)

    /**
     * The app bar flag is set before the base onCreate runs, and the layout id after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_add_observe)
    }
}
