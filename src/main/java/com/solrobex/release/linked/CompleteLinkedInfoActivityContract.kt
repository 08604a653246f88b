/*
 * Declares the view and presenter pair for CompleteLinkedInfoActivity: the view adds nothing to
 * BaseView, and the presenter's hooks are empty.
 */
package com.solrobex.release.linked

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class CompleteLinkedInfoActivityContract {

    interface CompleteLinkedInfoActivityView : BaseContract.BaseView {

    }

    class CompleteLinkedInfoActivityPresenter(val v: CompleteLinkedInfoActivityView) : BaseContract.BasePresenter<CompleteLinkedInfoActivityView>(v) {

        override fun onCreateView() {

        }

        /**
         * This v is the clicked View, not the constructor's view.
         */
        override fun onClick(v: View?) {

        }
    }
}
