/*
 * Pairs an empty view interface with a presenter whose creation and click callbacks do nothing.
 * Both build on the shared base contract types.
 */
package com.solrobex.protocol

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class AiProtocolActivityContract {
    interface AiProtocolActivityView : BaseContract.BaseView {

    }

    class AiProtocolActivityPresenter(val v: AiProtocolActivityView) : BaseContract.BasePresenter<AiProtocolActivityView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(view: View?) {
        }
    }
}
