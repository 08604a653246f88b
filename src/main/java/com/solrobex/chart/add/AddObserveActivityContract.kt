/*
 * Searches by keyword for accounts that can be monitored. The presenter finds its views on the
 * activity itself and listens for the keyboard's search action. A non-empty keyword sends one
 * request. A successful response replaces the list's adapter with a new AddObserveAdapter built
 * from the results and the keyword, and shows the empty text when there are no results. Keywords
 * that trim to empty are refused with a hint and no request is made.
 */
package com.solrobex.chart.add

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.GetObserveOauthParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.ObserveOauthListEntity
import com.solrobex.chart.adapter.AddObserveAdapter

class AddObserveActivityContract {
    interface AddObserveActivityView : BaseContract.BaseView {
        val mActivity: AddObserveActivity
    }

    /**
     * Searches the accounts that can be monitored by keyword; each row of the result turns
     * monitoring on or off (AddObserveAdapter).
     */
    class AddObserveActivityPresenter(val v: AddObserveActivityView) : BaseContract.BasePresenter<AddObserveActivityView>(v), TextView.OnEditorActionListener {

        override fun onCreateView() {
            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(v.mActivity)
            v.mActivity.findViewById<AppCompatImageView>(R.id.backView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatEditText>(R.id.searchView).setOnEditorActionListener(this)
        }

        override fun onClick(view: View?) {
            if (view?.id == R.id.backView) v.mActivity.onBackPressed()
        }

        /**
         * Returning false for any other action leaves it to the editor's default handling.
         * Returning true marks the search action as consumed.
         */
        override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
            getObserveOauth(view?.text.toString().trim())
            return true
        }

        /**
         * 搜索可监测的账号
         */
        fun getObserveOauth(keywords: String) {
            // "   " trims to empty and ends here with the search hint.
            if (keywords.isEmpty()) {
                showToast(v.mActivity, v.mActivity.getString(R.string.chart_observe_search_hint))
                return
            }
            v.mActivity.sendRequest(false, {
                if (it is ObserveOauthListEntity) {
                    // Needs both succ and code 200. Any other answer shows the server's message
                    // and leaves the previous results on screen.
                    if (it.succ && it.code == 200) {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.emptyView).visibility =
                            if (it.data.isEmpty()) View.VISIBLE else View.GONE
                        // Each search builds a new adapter, so the earlier results are replaced,
                        // not merged.
                        v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            AddObserveAdapter(it.data, keywords, v.mActivity)
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, {}, {}, v.getRequestInstance().create(KrorainaService::class.java).getObserveOauth(GetObserveOauthParameter(keywords, "")))
        }
    }
}
