/*
 * Declares the ranking screen's view and presenter pair; the view adds nothing to the base view,
 * and the presenter's callbacks do nothing.
 */
package com.solrobex.index.fragment.index.ranking

import android.view.View

import cn.tortaren.www.frame.ui.contract.BaseContract

class RankingFragmentContract {

    interface RankingFragmentView : BaseContract.BaseView {}

    class RankingFragmentPresenter(val v: RankingFragmentView) : BaseContract.BasePresenter<RankingFragmentView>(v) {

        override fun onCreateView() {}

        /**
         * 点击事件
         */
        override fun onClick(view: View) {}
    }
}
