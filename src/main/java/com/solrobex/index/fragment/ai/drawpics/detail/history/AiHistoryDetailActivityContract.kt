/*
 * Holds the view and presenter pair for the history detail screen. The presenter reads three
 * values from the activity's intent: the record list, the starting page (vPosition) and an inner
 * position. It drops every record whose status is not SUCCESS and fills the activity's ViewPager
 * with one AiHistoryDetailFragment per remaining record. The starting page is shifted by the
 * records removed before it, so it still points at the same record.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import cn.tortaren.www.frame.ui.contract.BaseContract

import com.solrobex.R
import com.solrobex.api.AiImageRecordData
import com.solrobex.index.fragment.ai.drawpics.detail.history.fragment.AiHistoryDetailFragment
import com.solrobex.widget.MyViewPager

import android.view.View

import java.io.Serializable

class AiHistoryDetailActivityContract {
    interface AiHistoryDetailActivityView : BaseContract.BaseView {
        val mActivity: AiHistoryDetailActivity
    }

    class AiHistoryDetailActivityPresenter(val v: AiHistoryDetailActivityView) :
        BaseContract.BasePresenter<AiHistoryDetailActivityView>(v) {

        /**
         * Read lazily, so the intent is first touched when onCreateView uses the list. The list is
         * then filtered in place, so the adapter's getCount and getItem see only finished records.
         */
        private val dataList: ArrayList<AiImageRecordData> by lazy {
            (v.mActivity.intent.getSerializableExtra("dataList") as ArrayList<AiImageRecordData>)
        }

        private val mPosition: Int by lazy {
            v.mActivity.intent.getIntExtra("position", 0)
        }

        /**
         * Read eagerly when the presenter is built, then rewritten by onCreateView. It defaults to
         * page 0 when the extra is absent.
         */
        private var vPosition = v.mActivity.intent.getIntExtra("vPosition", 0)

        override fun onCreateView() {
            // Keep only finished records and shift the selected page by the removed ones before it
            var passed = 0
            val hisArray: ArrayList<AiImageRecordData> = kotlin.collections.ArrayList()
            dataList.forEachIndexed { index, aiImageRecordData ->
                if (aiImageRecordData.status != "SUCCESS" && vPosition > index) {
                    passed++
                }
                if (aiImageRecordData.status == "SUCCESS") {
                    hisArray.add(aiImageRecordData)
                }
            }
            vPosition -= passed

            dataList.clear()
            dataList.addAll(hisArray)

            val viewPager: MyViewPager = v.mActivity.run { findViewById<MyViewPager>(R.id.viewPager) }
            val adapter = object : FragmentStatePagerAdapter(v.mActivity.supportFragmentManager) {
                override fun getCount(): Int {
                    return dataList.size
                }

                override fun getItem(position: Int): Fragment {
                    return AiHistoryDetailFragment().apply {
                        arguments = Bundle().apply {
                            for ((key, value) in arrayOf(
                                "data" to (dataList[position]),
                                "position" to (if (vPosition == position) mPosition else 0)
                            )) {
                                // Each value goes through the first matching Bundle setter, and a
                                // value matching none of these types is not stored.
                                when (value) {
                                    is Int -> putInt(key, value)
                                    is Long -> putLong(key, value)
                                    is CharSequence -> putCharSequence(key, value)
                                    is Float -> putFloat(key, value)
                                    is Double -> putDouble(key, value)
                                    is Char -> putChar(key, value)
                                    is Short -> putShort(key, value)
                                    is Boolean -> putBoolean(key, value)
                                    is Serializable -> putSerializable(key, value)
                                    is Parcelable -> putParcelable(key, value)
                                }
                            }
                        }
                    }
                }
            }
            viewPager.adapter = adapter
            // Set without animation after the adapter is attached, so the pager opens directly on
            // the corrected start page.
            v.mActivity.run { findViewById<MyViewPager>(R.id.viewPager) }.setCurrentItem(vPosition, false)
        }

        override fun onClick(view: View?) {

        }

    }
}
