/*
 * Declares the MVP view and presenter for the community chooser; the presenter ignores clicks and
 * does nothing on view creation.
 */
package com.solrobex.platform.vk

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class ChooseCommunitiesContract {
    interface ChooseCommunitiesView: BaseContract.BaseView {}
    class ChooseCommunitiesPresenter(v: ChooseCommunitiesView): BaseContract.BasePresenter<ChooseCommunitiesView>(v) {
        override fun onClick(v: View) {}
        override fun onCreateView() {}
    }
}
