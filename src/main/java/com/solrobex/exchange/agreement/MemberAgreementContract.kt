/*
 * Pairs a view interface, which exposes the host activity and an agreement image view, with a
 * presenter whose create and click hooks have empty bodies.
 */
package com.solrobex.exchange.agreement

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.contract.BaseContract

class MemberAgreementContract {
    interface MemberAgreementView : BaseContract.BaseView {
        val mActivity: MemberAgreementActivity

        val mAgreementIV: AppCompatImageView
    }

    class MemberAgreementPresenter(val v: MemberAgreementView) :
        BaseContract.BasePresenter<MemberAgreementView>(v) {
        override fun onCreateView() {}

        override fun onClick(v: View?) {}
    }
}
