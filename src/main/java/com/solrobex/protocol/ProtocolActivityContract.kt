/*
 * Defines an empty view interface and a presenter whose creation and click callbacks do nothing.
 * Both extend the shared base contract types.
 */
package com.solrobex.protocol

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class ProtocolActivityContract {
    interface ProtocolActivityView : BaseContract.BaseView {

    }

    class ProtocolActivityPresenter(val v: ProtocolActivityView) : BaseContract.BasePresenter<ProtocolActivityView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(view: View?) {
        }
    }
}
