/*
 * Declares an MVP contract for the reset-success screen: an empty view interface and a presenter
 * whose view-creation and click hooks do nothing.
 */
package com.solrobex.account.resetsuccess

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class ResetSuccessContract {

    /*mvp*/
    interface ResetSuccessView : BaseContract.BaseView {

    }

    class ResetSuccessPresenter(val v: ResetSuccessView) : BaseContract.BasePresenter<ResetSuccessView>(v) {


        override fun onCreateView() {
        }

        override fun onClick(v: View?) {
        }

    }
}
