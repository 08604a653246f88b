/*
 * Supplies the view interface that BiLiTagActivity implements and the presenter it creates in
 * getPresenterInstance. Both presenter callbacks are empty.
 */
package com.solrobex.release.bili

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class BiLiTagActivityContract {
    interface TagActivityView : BaseContract.BaseView {
    }

    class TagActivityPresenter(val v: TagActivityView):BaseContract.BasePresenter<TagActivityView>(v){
        override fun onClick(v: View) {
        }

        override fun onCreateView() {
        }

    }
}
