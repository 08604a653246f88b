/*
 * Pairs the edit-subject view interface with a presenter whose onCreateView and onClick hooks do
 * nothing, so the screen's behaviour sits entirely in the activity.
 */
package com.solrobex.release.subject

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class EditSubjectActivityContract {
    class EditSubjectActivityPresenter(val v: EditSubjectActivityView) :
        BaseContract.BasePresenter<EditSubjectActivityView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(v: View) {

        }

    }

    interface EditSubjectActivityView : BaseContract.BaseView
}
