/*
 * Pairs MineFragment's view interface with a presenter whose create-view and click hooks do
 * nothing.
 */
package com.solrobex.index.fragment.mine

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class MineFragmentContract {

    interface MineFragmentView : BaseContract.BaseView

    class MineFragmentPresenter(val v: MineFragmentView) : BaseContract.BasePresenter<MineFragmentView>(v) {

        override fun onCreateView() {

        }

        override fun onClick(v: View) {

        }
    }
}
