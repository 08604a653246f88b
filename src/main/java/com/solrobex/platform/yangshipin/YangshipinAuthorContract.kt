/*
 * Presenter that handles the bind screen's two buttons. The get-ID button starts the instruction
 * activity. The bind button requires a non-empty ID field and then posts the ID through
 * KrorainaService. On success the activity returns a result with an isAuth extra and finishes;
 * otherwise a toast shows the server message or a failure text.
 */
package com.solrobex.platform.yangshipin

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.api.BindYangshipinIdParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class YangshipinAuthorContract {

    interface YangshipinAuthorView : BaseContract.BaseView {
        val mActivity: YangshipinAuthorActivity
        val mAccountIdET: AppCompatEditText
        val mGetIdTV: AppCompatTextView
        val mBindTV: AppCompatTextView
    }

    class YangshipinAuthorPresenter(val v: YangshipinAuthorView) : BaseContract.BasePresenter<YangshipinAuthorView>(v) {
        override fun onCreateView() {
            v.mGetIdTV.setOnClickListener(this)
            v.mBindTV.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            if (v == this.v.mGetIdTV) {
                this.v.mActivity.startActivity(
                    Intent(
                        this.v.mActivity,
                        GetYangshipinIdInstructionActivity::class.java
                    )
                )
            } else if (v == this.v.mBindTV) {
                // Only an empty field is rejected; text made only of whitespace still goes on to
                // bindID.
                if (this.v.mAccountIdET.text.toString().isEmpty()) {
                    showToast(this.v.mActivity, "请填写央视频号的ID")
                    return
                } else {
                    bindID()
                }
            }
        }

        fun bindID() {
            // Casts the activity to RxAppCompatActivity, which throws if the view's activity does
            // not extend it; the request body takes the ID text as it reads when bindID runs.
            sendRequest(
                this.v.mActivity as RxAppCompatActivity,
                false,
                onSuccess = {
                    if (it is EmptyEntity) {
                        // Responses that are not EmptyEntity are ignored; for an EmptyEntity, succ
                        // decides between closing with a result and showing msg.
                        if (it.succ) {
                            // The caller receives result code 275 and isAuth set to "true" before
                            // this screen closes.
                            this.v.mActivity.setResult(275, Intent().apply {
                                putExtra("isAuth", "true")
                            })
                            this.v.mActivity.finish()
                        } else {
                            showToast(this.v.mActivity, it.msg)
                        }
                    }
                },
                onError = {
                    showToast(this.v.mActivity, "绑定失败")
                },
                {},
                observables = arrayOf(
                    this.v.getRequestInstance().create(KrorainaService::class.java)
                        .bindYangshipinID(BindYangshipinIdParameter(this.v.mAccountIdET.text.toString()))
                )
            )
        }
    }
}
