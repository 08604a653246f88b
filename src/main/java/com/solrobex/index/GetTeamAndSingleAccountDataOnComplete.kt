/*
 * Completion callback that acts only if it was built with isUpdateViewpager set to true. In that
 * case it asks the presenter's view activity to rebuild its ViewPager, then logs the current time,
 * formatted by that activity's sdf.
 */
package com.solrobex.index

import android.util.Log

/**
 * 获取团队列表和单账号的
 * 完成状态
 */
class GetTeamAndSingleAccountDataOnComplete(
    private val isUpdateViewpager:Boolean,
    private val presenter:IndexActivityContract.IndexActivityPresenter
) : () -> Unit{
    override fun invoke() {
        if(isUpdateViewpager){
            presenter.v.mActivity.updateViewPager()
            Log.e("devlog getTeamAndSingleAccountData","getTeamAndSingleAccountData "+presenter.v.mActivity.sdf.format(
                System.currentTimeMillis()))
        }
    }

}
