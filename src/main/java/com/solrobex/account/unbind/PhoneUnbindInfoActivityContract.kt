/*
 * Pairs a view interface that adds nothing to the base view with a presenter built around that
 * view, which overrides the base presenter's create and click hooks.
 */
package com.solrobex.account.unbind

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class PhoneUnbindInfoActivityContract {
    interface PhoneUnbindInfoActivityView:
        BaseContract.BaseView {

    }

    class PhoneUnbindInfoActivityPresenter(val v: PhoneUnbindInfoActivityView):
        BaseContract.BasePresenter<PhoneUnbindInfoActivityView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(v: View) {

        }
    }
}
