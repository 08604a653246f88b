/*
 * Pairs the package-type view with a presenter that turns clicks on the two buttons into dialogs.
 * In onCreateView the presenter makes itself the click listener of both buttons. onClick then
 * opens ExchangePackageDialog for the activity, passing 0 for the first button and 1 for the
 * second.
 */
package com.solrobex.exchange.type

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.api.AllPackagesInfo
import com.solrobex.exchange.dialog.ExchangePackageDialog

class PackageTypeContract {

    interface PackageTypeView : BaseContract.BaseView {
        val mActivity: PackageTypeActivity
        val mGoToExchangeTV: AppCompatTextView
        val mAiGoToExchangeTV: AppCompatTextView
    }

    class PackageTypePresenter(val v: PackageTypeView) : BaseContract.BasePresenter<PackageTypeView>(v) {
        val fragments: ArrayList<Fragment> by lazy { ArrayList() }
        val packages: ArrayList<AllPackagesInfo> by lazy { ArrayList() }


        override fun onCreateView() {
            v.mGoToExchangeTV.setOnClickListener(this)
            v.mAiGoToExchangeTV.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The clicked view is compared against each button in turn; a view that matches
            // neither is ignored.
            when (view) {
                v.mGoToExchangeTV -> {
                    // The empty lambda as third argument means nothing runs back here; the dialog
                    // is shown straight away.
                    ExchangePackageDialog(v.mActivity, 0, {}).show()
                }

                v.mAiGoToExchangeTV -> {
                    ExchangePackageDialog(v.mActivity, 1, {}).show()
                }
            }
        }
    }
}
