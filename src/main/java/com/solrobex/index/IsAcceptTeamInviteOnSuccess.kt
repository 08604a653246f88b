/*
 * Success callback for the answer to a team invite, built with the chosen status and the
 * presenter. When handed an EmptyEntity, it shows a toast through the presenter's view activity;
 * values of any other type are ignored.
 */
package com.solrobex.index

import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.api.EmptyEntity

class IsAcceptTeamInviteOnSuccess(
    private val invitationStatus: String,
    private val presenter: IndexActivityContract.IndexActivityPresenter
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        when (it) {
            is EmptyEntity -> {
                if (it.succ) {
                    // On success, "OUT" shows the message from the response, "IN" shows the joined
                    // string resource, and any other status shows nothing.
                    when (invitationStatus) {
                        "OUT" ->{
                            presenter.v.mActivity.showToast( it.msg)
                        }
                        "IN" ->{
                            presenter.v.mActivity.showToast( presenter.v.mActivity.getString(R.string.joined))
                        }
                    }
                } else {
                    // On failure, the response message is shown whatever the status is.
                    presenter.v.mActivity.showToast( it.msg)
                }
            }
        }
    }
}
