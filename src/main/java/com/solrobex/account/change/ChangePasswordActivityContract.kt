/*
 * Defines the change-password screen's view interface and a presenter whose create and click hooks
 * take no action.
 */
package com.solrobex.account.change

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class ChangePasswordActivityContract {
    //V层
    interface ChangePasswordActivityView: BaseContract.BaseView{
    }

    //P层
    class ChangePasswordActivityPresenter(val v: ChangePasswordActivityView): BaseContract.BasePresenter<ChangePasswordActivityView>(v){
        override fun onCreateView() {

        }

        /**
         * Every click is ignored, including one with a null view.
         */
        override fun onClick(view: View?) {

        }
    }
}
