package com.solrobex.newmessage

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

/**
 * Groups the view interface and the presenter for the new-message screen; the presenter keeps a
 * reference to its view.
 */
class NewMessageActivityContract {

    interface NewMessageActivityView : BaseContract.BaseView {


    }

    class NewMessageActivityPresenter(val v: NewMessageActivityView) :

        BaseContract.BasePresenter<NewMessageActivityView>(v) {

        override fun onCreateView() {

        }

        override fun onClick(v: View) {

        }
    }


}
