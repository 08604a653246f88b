/*
 * Handles a TeamInviteMessageEntity. On success with a non-empty response, it adds those invites
 * to the presenter's teamInviteInfoList and shows teamInviteDialog. On failure it shows the
 * entity's msg as a toast.
 */
package com.solrobex.index

import cn.tortaren.www.frame.util.showToast

import com.solrobex.api.TeamInviteMessageEntity

/**
 * 团队邀请信息的回调
 */
class GetTeamInviteMessageOnSuccess(
    private val presenter:IndexActivityContract.IndexActivityPresenter
) : (Any) -> Unit{
    override fun invoke(it: Any) {
        if(it is TeamInviteMessageEntity){
            if(it.succ){
                // A null or empty response list leads to no dialog and no toast.
                if(!it.data.response.isNullOrEmpty()){
                    // addAll appends to whatever the list already holds; it does not replace the
                    // list.
                    presenter.teamInviteInfoList.addAll(it.data.response)
                    presenter.teamInviteDialog.show()
                }
            }else{
                showToast(presenter.v.mActivity,it.msg)
            }
        }
    }

}
