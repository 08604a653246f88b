/*
 * Contract for a web-view screen whose view must supply a loadUrl string; its presenter sets up
 * nothing and handles no clicks.
 */
package com.solrobex.exchange.type

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class PackageTypeWebViewContract {

    interface PackageTypeWebView : BaseContract.BaseView {
        val loadUrl: String
    }

    class PackageTypeWebViewPresenter(val v: PackageTypeWebView) : BaseContract.BasePresenter<PackageTypeWebView>(v) {


        override fun onCreateView() {

        }

        override fun onClick(view: View) {

        }
    }
}
