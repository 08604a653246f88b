/*
 * Pairs the tag screen's view interface with a presenter whose click and view-creation hooks do
 * nothing, leaving the logic in the activity.
 */
package com.solrobex.release.cctv

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class TagActivityContract {


    interface TagActivityView : BaseContract.BaseView


    class TagActivityPresenter(val v: TagActivityView) :
        BaseContract.BasePresenter<TagActivityView>(v) {
        override fun onClick(v: View) {

        }

        override fun onCreateView() {


        }
    }
}
