/*
 * Declares the view marker and presenter for a timing screen; the presenter only keeps its view,
 * and its creation and click hooks do nothing.
 */
package com.solrobex.release.time

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class SetTimingActivityContract {
    interface SetTimingActivityView : BaseContract.BaseView
    class SetTimingActivityPresenter(v: SetTimingActivityView) : BaseContract.BasePresenter<SetTimingActivityView>(v) {
        val v = v
        override fun onCreateView() {

        }

        override fun onClick(view: View) {

        }
    }
}
