/*
 * Defines an empty view contract and a presenter whose create and click hooks do nothing, so the
 * fragment gets no presenter behavior.
 */
package com.solrobex.index.fragment.mine.examine

import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract

class ExamineParentFragmentContract {

	interface ExamineParentFragmentView : BaseContract.BaseView {
	}

	class ExamineParentFragmentPresenter(v: ExamineParentFragmentView) :
		BaseContract.BasePresenter<ExamineParentFragmentView>(v) {

		val v = v

		override fun onCreateView() {
		}

		override fun onClick(v: View?) {
		}

	}
}
