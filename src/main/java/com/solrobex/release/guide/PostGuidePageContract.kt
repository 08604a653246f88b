/*
 * Pairs an empty view interface for the post guide screen with a presenter whose view-creation and
 * click hooks do nothing.
 */
package com.solrobex.release.guide

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class PostGuidePageContract {

    interface PostGuidePageView : BaseContract.BaseView {

    }

    class PostGuidePagePresenter(val v: PostGuidePageView) : BaseContract.BasePresenter<PostGuidePageView>(v) {

        override fun onCreateView() {

        }

        override fun onClick(v: View?) {

        }
    }

}
