/*
 * Declares the view marker and presenter for the time-choosing screen; the presenter only keeps
 * its view and ignores creation and clicks.
 */
package com.solrobex.release.time

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class ChooseTimeActivityContract {
    interface ChooseTimeActivityView : BaseContract.BaseView
    class ChooseTimeActivityPresenter(v: ChooseTimeActivityView) : BaseContract.BasePresenter<ChooseTimeActivityView>(v) {
        val v = v
        override fun onCreateView() {

        }

        override fun onClick(view: View) {

        }
    }
}
