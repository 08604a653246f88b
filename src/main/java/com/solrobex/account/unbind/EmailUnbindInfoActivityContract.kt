/*
 * Pairs a presenter with a view interface for the email unbind info screen; both presenter hooks
 * are empty, so nothing is wired or requested.
 */
package com.solrobex.account.unbind

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class EmailUnbindInfoActivityContract {
    class EmailUnbindInfoActivityPresenter(val v:EmailUnbindInfoActivityView):BaseContract.BasePresenter<EmailUnbindInfoActivityView>(v)
    {
        override fun onCreateView() {

        }

        override fun onClick(v: View?) {

        }

    }
    interface EmailUnbindInfoActivityView:BaseContract.BaseView
    {

    }
}
