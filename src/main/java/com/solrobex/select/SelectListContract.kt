/*
 * Shows a pick list in one of two modes set by the view's type. When type is 0 it fetches
 * languages from the server and lists them through a vlayout DelegateAdapter. Otherwise it reads
 * time zones from Realm, most-used first, into a plain RecyclerView adapter. Row clicks only store
 * the pending choice in languageName or chooseTimeZoneInfo. Complete acts on it: a language goes
 * back as an activity result with SELECT_LAN_CODE, while a time zone has its count raised in Realm
 * and is posted on EventBus.
 */
package com.solrobex.select

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.LanguageEntry
import com.solrobex.constant.SELECT_LAN_CODE
import com.solrobex.realm.TimeZoneInfo
import com.solrobex.realm.TimeZoneRealm

import io.realm.Realm
import io.realm.Sort

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class SelectListContract {


    class SelectListPresenter(val v: SelectListView) : BaseContract.BasePresenter<SelectListView>(v) {

        /**
         * Stays empty until a language row is clicked, and while it is empty Complete closes the
         * screen without setting a result.
         */
        var languageName = ""
        /**
         * Starts as the stored entry whose text matches timeZoneStr, so Complete works without a
         * tap; if it is null, Complete does nothing.
         */
        var chooseTimeZoneInfo: TimeZoneInfo? = null

        private var timeZoneInfo: java.util.ArrayList<TimeZoneInfo>? = null


        override fun onCreateView() {
            v.mCancel.setOnClickListener(this)
            v.mComplete.setOnClickListener(this)

            if(v.type == 0) {
                getLanguageList()
            }
            else {
                Realm.getDefaultInstance().executeTransaction {
                    val timeZone = it.where(TimeZoneRealm::class.java).equalTo("id", "").findFirst()
                    // Copies the zones ordered by count, highest first; if no record is found the
                    // adapter gets an empty list instead.
                    timeZoneInfo = timeZone?.timeZoneInfo?.sort("count", Sort.DESCENDING)?.let { java.util.ArrayList<TimeZoneInfo>(it) }


                    chooseTimeZoneInfo = timeZone?.timeZoneInfo?.where()
                        ?.equalTo("text", v.timeZoneStr)?.findFirst()
                }

                v.mSelectlistRV.layoutManager = LinearLayoutManager(v.mActivity)
                v.mSelectlistRV.adapter = TimeZoneSelectListAdapter(
                    timeZoneInfo ?: java.util.ArrayList(),
                    v.timeZoneStr
                ).apply {
                    setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                        override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                            // The tag holds the TimeZoneInfo bound in doThings, and its text moves
                            // the check mark to this row on the redraw below.
                            chooseTimeZone = holder.itemView.tag.run { this as TimeZoneInfo }.text
                            chooseTimeZoneInfo = holder.itemView.tag.run { this as TimeZoneInfo }
                            notifyDataSetChanged()
                        }
                    })
                }
            }
        }

        fun getLanguageList() {
            v.mActivity.sendRequest(false, {
                if(it is LanguageEntry && it.succ) {
                    v.mAdapterList.add(
                        SelectListAdapter(it.data, LinearLayoutHelper()).apply {
                            mSelectData = v.lan
                            setItemOnClickListener(object : BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
                                override fun onClick(position: Int, holder: CriViewHolder) {
                                    // The clicked entry becomes both the adapter's selection and
                                    // the name returned on Complete.
                                    mSelectData = it.data[position]
                                    languageName = it.data[position]
                                    v.mAdapter.notifyDataSetChanged()
                                }
                            })
                        })
                    v.mAdapter.setAdapters(v.mAdapterList)

                    v.mSelectlistRV.layoutManager = LinearLayoutManager(v.mActivity)
                    v.mSelectlistRV.adapter = v.mAdapter
                }
            }, {
                // A failure whose message contains "No network" shows no toast, and any other
                // failure shows the request failure text, including one with a null message.
                if (!(it.message?:"").contains("No network")) {
                    v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
                }
            }, {
            }, *arrayOf(v.getRequestInstance().create(KrorainaService::class.java).getLanguageListNoToken()))
        }

        override fun onClick(v: View?) {
            when(v) {
                this.v.mCancel -> this.v.mActivity.finish()
                this.v.mComplete -> {
                    if(this.v.type == 0) {
                        if(languageName != "") {
                            this.v.mActivity.setResult(SELECT_LAN_CODE, Intent().putExtra("lan", languageName))
                        }
                        // Runs whether or not a language was picked, so the caller gets no result
                        // when nothing was clicked.
                        this.v.mActivity.onBackPressed()
                    }
                    else {
                        if(chooseTimeZoneInfo != null) {
                            Realm.getDefaultInstance().use { realm ->
                                realm.executeTransaction {
                                    // Each confirmed pick adds one to count, so a zone picked
                                    // three times sorts above one picked twice the next time the
                                    // list opens.
                                    chooseTimeZoneInfo!!.count++
                                }
                            }
                            EventBus.getDefault().post(chooseTimeZoneInfo)
                            this.v.mActivity.onBackPressed()
                        }
                    }
                }
            }
        }
    }

    /**
     * The type value selects the mode, and lan and timeZoneStr give the entries marked as selected
     * when the list first shows.
     */
    interface SelectListView : BaseContract.BaseView {
        val mCancel: AppCompatTextView
        val mComplete: AppCompatTextView
        val mSelectlistRV: RecyclerView
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
        val mActivity: SelectListActivity

        val type: Int
        val lan: String
        val timeZoneStr: String


    }

}
