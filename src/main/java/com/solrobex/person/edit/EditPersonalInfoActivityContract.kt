/*
 * Pairs a view interface with a presenter on BaseContract for the edit screen; both presenter
 * overrides are empty, so all logic stays in the activity.
 */
package com.solrobex.person.edit

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class EditPersonalInfoActivityContract {

    interface EditPersonalInfoActivityContractView : BaseContract.BaseView {

    }

    class EditPersonalInfoActivityContractPresenter(val v: EditPersonalInfoActivityContractView) : BaseContract.BasePresenter<EditPersonalInfoActivityContractView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(view: View?) {
        }
    }

}
