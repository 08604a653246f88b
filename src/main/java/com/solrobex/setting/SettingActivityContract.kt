/*
 * Pairs the settings view interface with a presenter whose lifecycle and click hooks are empty, so
 * SettingActivity holds the behavior.
 */
package com.solrobex.setting

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class SettingActivityContract {

    interface SettingActivityView : BaseContract.BaseView

    class SettingActivityPresenter (val v: SettingActivityView) : BaseContract.BasePresenter<SettingActivityView>(v) {
        override fun onCreateView() {
        }

        override fun onClick(view: View?) {
        }
    }
}
