/*
 * Fragment that inflates fragment_observe_chart and serves as its own presenter view.
 * getPresenterInstance builds the ObserveFragmentPresenter, and getRequestInstance returns the
 * base class's retrofit.
 */
package com.solrobex.chart.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.chart.ChartActivity
import retrofit2.Retrofit

class ObserveFragment : BaseFragment<ObserveFragmentContract.ObserveFragmentPresenter, ObserveFragmentContract.ObserveFragmentView, ChartActivity>(), ObserveFragmentContract.ObserveFragmentView {
    /**
     * Exposes this fragment so the presenter can reach its views.
     */
    override val mFragment: ObserveFragment = this

    override fun getPresenterInstance(): ObserveFragmentContract.ObserveFragmentPresenter {
        return ObserveFragmentContract.ObserveFragmentPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_observe_chart, container, false)
    }

}
