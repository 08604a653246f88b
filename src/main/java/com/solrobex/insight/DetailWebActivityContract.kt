/*
 * Pairs the insight detail screen with a presenter whose onClick and onCreateView do nothing, and
 * a view that only exposes the activity.
 */
package com.solrobex.insight

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class DetailWebActivityContract {
    class DetailWebActivityPresenter(val v: DetailWebActivityView) : BaseContract.BasePresenter<DetailWebActivityView>(v) {
        override fun onClick(v: View) = Unit
        override fun onCreateView() = Unit
    }

    interface DetailWebActivityView : BaseContract.BaseView {
        val mActivity: DetailWebActivity
    }
}
