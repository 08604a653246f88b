/*
 * Pairs a view contract that exposes the hosting AuthorPlatformActivity with a presenter that
 * sends the request to unfreeze an authorised account and reports the result by toast.
 */
package com.solrobex.platform.author

import android.content.Context
import android.view.View
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class AuthorPlatformActivityContract {

    interface AuthorPlatformActivityView : BaseContract.BaseView {
        val mActivity:AuthorPlatformActivity
    }

    class AuthorPlatformActivityPresenter(val v:AuthorPlatformActivityView):BaseContract.BasePresenter<AuthorPlatformActivityView>(v) {
        override fun onClick(p0: View?) {

        }

        override fun onCreateView() {

        }

        /**
         * Builds the call from the service created on the view's request instance and passes it to
         * sendRequest with the activity. A successful EmptyEntity shows the turn-on success text
         * and calls getAuthorInfo so the screen reloads the author data. An unsuccessful one shows
         * the server message, and the error callback shows the turn-on failure text.
         */
        fun unfreezeAccount(oauthUserId:String){

            sendRequest((v.mActivity as RxAppCompatActivity),true,{
                if (it is EmptyEntity){
                    if (it.succ){
                        showToast((v.mActivity as Context),v.mActivity.getString(R.string.personal_center_turn_on_success))
                        v.mActivity.getAuthorInfo()
                    }else{
                        showToast((v.mActivity as Context),it.msg)
                    }
                }
            },{
                showToast((v.mActivity as Context),v.mActivity.getString(R.string.personal_center_turn_on_failure))
            },{
                //do nothing
            },v.getRequestInstance().create(KrorainaService::class.java).unfreezeAccount(oauthUserId))
        }
    }
}
