/*
 * Pairs the YouTube info screen's view interface with a presenter whose click and view-creation
 * hooks do nothing.
 */
package com.solrobex.release.youtube

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class CompleteYoutubeInfoActivityContract {

    interface CompleteYoutubeInfoActivityView : BaseContract.BaseView

    class CompleteYoutubeInfoActivityPresenter(val v: CompleteYoutubeInfoActivityView) :
        BaseContract.BasePresenter<CompleteYoutubeInfoActivityView>(v) {

        /**
         * Clicks on this screen are handled by the activity's own listeners.
         */
        override fun onClick(v: View) {

        }

        override fun onCreateView() {

        }
    }
}
