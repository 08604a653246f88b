/*
 * Pairs a view interface with a presenter whose only work is passing the view to its base;
 * creation and click hooks are left empty.
 */
package com.solrobex.platform.linked

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class ChooseLinkedInCommunitiesContract {
    interface ChooseLinkedInCommunitiesView : BaseContract.BaseView

    class ChooseLinkedInCommunitiesPresenter(v:ChooseLinkedInCommunitiesView): BaseContract.BasePresenter<ChooseLinkedInCommunitiesView>(v){
        override fun onCreateView() {

        }

        override fun onClick(v: View) {

        }
    }
}
