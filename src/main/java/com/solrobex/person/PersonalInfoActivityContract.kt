/*
 * Pairs a view interface with a presenter on BaseContract for the personal info screen; the
 * presenter's two overrides are empty, so it adds no behaviour.
 */
package com.solrobex.person

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class PersonalInfoActivityContract {

    interface PersonalInfoActivityContractView : BaseContract.BaseView {

    }

    class PersonalInfoActivityContractPresenter(val v: PersonalInfoActivityContractView) : BaseContract.BasePresenter<PersonalInfoActivityContractView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(view: View?) {
        }
    }
}
