/*
 * Pairs a view interface with a presenter built on BaseContract for the expired-notes screen; both
 * presenter overrides are empty, so it adds no behaviour.
 */
package com.solrobex.notes.expire

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class ExpireNotesContract {

    interface ExpireNotesView : BaseContract.BaseView {

    }

    class ExpireNotesPresenter(val v: ExpireNotesView) : BaseContract.BasePresenter<ExpireNotesView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(view: View?) {
        }
    }
}
