/*
 * Defines the view interface and presenter pair that ClassifyActivity is built on, with no view
 * members and click and create callbacks that do nothing.
 */
package com.solrobex.release.cctv

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class ClassifyActivityContract {
    interface ClassifyActivityView : BaseContract.BaseView {

    }

    class ClassifyActivityPresenter(val v: ClassifyActivityView) :
        BaseContract.BasePresenter<ClassifyActivityView>(v) {
        override fun onClick(v: View) {

        }

        override fun onCreateView() {
        }


    }
}
