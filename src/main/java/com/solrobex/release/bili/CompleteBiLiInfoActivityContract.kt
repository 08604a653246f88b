/*
 * Pairs a view interface that adds nothing to the base view with a presenter bound to it. The
 * presenter's click and view-creation callbacks are both empty.
 */
package com.solrobex.release.bili

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class CompleteBiLiInfoActivityContract {
    interface CompleteCCTVInfoActivityView : BaseContract.BaseView {
    }

    class CompleteCCTVInfoActivityPresenter(val v: CompleteCCTVInfoActivityView):BaseContract.BasePresenter<CompleteCCTVInfoActivityView>(v) {
        override fun onClick(v: View) {
        }

        override fun onCreateView() {
        }

    }
}
