package com.solrobex.webview

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

/**
 * The in-app web page does its work in the activity (page, JS bridge, message detail).
 */
class WebViewActivityContract {

    interface WebViewActivityView : BaseContract.BaseView

    class WebViewActivityPresenter(val v: WebViewActivityView) :
        BaseContract.BasePresenter<WebViewActivityView>(v) {
        override fun onCreateView() {
        }

        override fun onClick(view: View?) {
        }
    }
}
