/*
 * Declares the view and presenter pair for a screen; the presenter passes its view to the base
 * presenter and does nothing on creation or on clicks.
 */
package com.solrobex.platform.first

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class FirstInstallAuthorPlatformContract {

    interface FirstInstallAuthorPlatformView : BaseContract.BaseView

    class FirstInstallAuthorPlatformPresenter(val v: FirstInstallAuthorPlatformView) :
        BaseContract.BasePresenter<FirstInstallAuthorPlatformView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(v: View) {

        }
    }

}
