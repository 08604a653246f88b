/*
 * Completion callback that, only when constructed with isUpdateViewpager true, refreshes the
 * presenter's activity ViewPager and then logs a fixed message.
 */
package com.solrobex.index

import android.util.Log

class GetTeamMemberParamDataOnComplete(
    private val isUpdateViewpager:Boolean,
    private val presenter:IndexActivityContract.IndexActivityPresenter
):()->Unit{
    override fun invoke() {
        if(isUpdateViewpager){
            presenter.v.mActivity.updateViewPager()
            Log.e("devlog getTeamMemberParamData","getTeamMemberParamData")
        }
    }

}
