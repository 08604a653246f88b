/*
 * Declares a view interface with no members of its own and a presenter bound to it whose click and
 * view-creation callbacks are both empty.
 */
package com.solrobex.release.bili

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class BiLiClassifyActivityContract {
    interface ClassifyActivityView : BaseContract.BaseView {
    }

    class ClassifyActivityPresenter(val v: ClassifyActivityView):BaseContract.BasePresenter<ClassifyActivityView>(v) {
        override fun onClick(v: View) {
        }

        override fun onCreateView() {
        }

    }
}
