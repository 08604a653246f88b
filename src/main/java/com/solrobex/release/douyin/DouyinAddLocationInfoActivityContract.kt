/*
 * Lets the user search for point-of-interest locations page by page and returns the chosen one to
 * the calling screen. The presenter fills a RecyclerView from the shared addressList, and getData
 * appends each successful page to that list. The cursor field carries the paging position taken
 * from the previous reply. A search action resets the cursor and the list before fetching, and
 * load-more fetches the next page. Tapping a row puts its name and id into the result intent and
 * leaves the screen.
 */
package com.solrobex.release.douyin

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.solrobex.api.DouyinPoiInfo
import com.solrobex.api.DouyinPoiInfoEntity
import com.solrobex.api.DouyinPoiInfoParameter
import com.solrobex.api.KrorainaService
import com.solrobex.constant.DOUYIN_LOCATION_SELECT
import com.solrobex.release.adapter.DouyinLocationAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class DouyinAddLocationInfoActivityContract {
    class DouyinAddLocationInfoPresenter(public val v: DouyinAddLocationInfoView) : BaseContract.BasePresenter<DouyinAddLocationInfoView>(v) {

        /**
         * Paging position sent with each request; it is overwritten from the server reply so the
         * next load-more continues after the last page, and a new search sets it back to 0.
         */
        var cursor: Int = 0

        /**
         * The adapter holds this same list instance, so notifyDataSetChanged after addAll or clear
         * is enough to show the change.
         */
        internal val addressList by lazy { arrayListOf<DouyinPoiInfo>() }
        private val mAdapter by lazy {
            DouyinLocationAdapter(addressList).apply {
                setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                        // Hand the chosen POI back to the caller
                        v.mActivity.setResult(DOUYIN_LOCATION_SELECT, Intent().apply {
                            // The position indexes addressList directly, so it is only valid while
                            // the list and the adapter stay in step.
                            putExtra("poi_name", addressList[position].poi_name)
                            putExtra("poi_id", addressList[position].poi_id)
                        })
                        v.mActivity.onBackPressed()
                    }
                })
            }
        }

        /**
         * The adapter and listeners are set up before the first fetch, which uses cursor 0 and
         * whatever the search field holds at that moment.
         */
        override fun onCreateView() {
            initRecyclerView()
            initListener()
            getData()
        }

        private fun initRecyclerView() {
            v.mActivity.findViewById<RecyclerView>(R.id.addressRV).apply {
                layoutManager = LinearLayoutManager(v.mActivity)
                adapter = mAdapter
            }
        }

        private fun initListener() {
            v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
                // Pull-to-refresh is off, so new results come only from a search action or from
                // load-more.
                setEnableRefresh(false)
                setDisableContentWhenLoading(true)
                setDisableContentWhenRefresh(true)
                setOnLoadMoreListener { getData() }
            }

            v.mActivity.findViewById<AppCompatEditText>(R.id.locationET).setOnEditorActionListener { view, actionId, event ->
                if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) &&
                    (event == null || event.action == KeyEvent.ACTION_DOWN)) {
                    hideInput()
                    cursor = 0
                    // Turns load-more back on, since an earlier query may have switched it off
                    // when its pages ran out.
                    v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
                    addressList.clear()
                    getData()
                    // Returns false, so the event is not consumed and the editor's default
                    // handling still runs.
                    false
                } else {
                    false
                }
            }
        }

        private fun getData() {
            v.mActivity.sendRequest(false, {
                if (it is DouyinPoiInfoEntity) {
                    if (it.succ) {
                        cursor = it.data.cursor.toInt()
                        // The has_more flag is compared with the string "false", and any other
                        // value keeps load-more enabled.
                        if (it.data.has_more == "false") v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
                            else  v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
                        // A null or empty pois list leaves addressList unchanged, but the adapter
                        // is still refreshed.
                        if ((it.data.pois?.size ?: 0) > 0) addressList.addAll(it.data.pois!!)
                        mAdapter.notifyDataSetChanged()
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {

            }, {
                // Stops the load-more footer so the list becomes usable again.
                v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }, v.requestInstance.create(KrorainaService::class.java).getDouyinLocationData(
                DouyinPoiInfoParameter(cursor, 20, v.mActivity.findViewById<AppCompatEditText>(R.id.locationET).text.toString())
            ))
        }

        override fun onClick(view: View?) {

        }

        /**
         * Hides the soft keyboard by using the window token of the activity's decor view.
         */
        private fun hideInput() {
            (v.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.mActivity.window.decorView.windowToken, 0)
        }
    }

    interface DouyinAddLocationInfoView : BaseContract.BaseView {
        val mActivity: DouyinAddLocationInfoActivity
    }
}
