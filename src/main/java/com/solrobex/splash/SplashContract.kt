/*
 * Declares the splash view interface and a presenter with empty hooks. SplashActivity implements
 * the view and creates this presenter.
 */
package com.solrobex.splash

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class SplashContract {

    interface SplashView : BaseContract.BaseView

    class SplashPresenter (val v: SplashView) : BaseContract.BasePresenter<SplashView>(v) {
        override fun onCreateView() {
        }

        override fun onClick(view: View?) {
        }
    }
}
