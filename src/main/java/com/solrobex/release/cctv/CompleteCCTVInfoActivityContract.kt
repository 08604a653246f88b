/*
 * Pairs a view interface that has no members with a presenter whose onClick and onCreateView
 * overrides do nothing, adding no behaviour beyond BaseContract.
 */
package com.solrobex.release.cctv

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class CompleteCCTVInfoActivityContract {
    interface CompleteCCTVInfoActivityView : BaseContract.BaseView

    class CompleteCCTVInfoActivityPresenter(val v: CompleteCCTVInfoActivityView) :
        BaseContract.BasePresenter<CompleteCCTVInfoActivityView>(v) {
        override fun onClick(v: View) {

        }

        override fun onCreateView() {

        }


    }
}
