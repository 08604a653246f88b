/*
 * Defines the video screen's view contract and a presenter whose create and click hooks do
 * nothing, so all work stays in the activity.
 */
package com.solrobex.video

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class VideoDetailActivityContract {

    interface VideoDetailActivityView: BaseContract.BaseView

    class VideoDetailActivityPresenter(val v: VideoDetailActivityView):
        BaseContract.BasePresenter<VideoDetailActivityView>(v) {
        override fun onCreateView() {

        }

        override fun onClick(view: View?) {
        }
    }
}
