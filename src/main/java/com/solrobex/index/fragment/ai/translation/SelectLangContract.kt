/*
 * Holds the view contract and presenter for a language-picker screen. The presenter listens for
 * clicks on cancel and complete and puts one language list adapter inside the view's
 * DelegateAdapter. It keeps the tapped language in `language`, which starts as `lan`. A tap on the
 * entry that matches `notOptionalLan` is refused with a toast. Complete sends the last accepted
 * choice back to the caller as the activity result.
 */
package com.solrobex.index.fragment.ai.translation

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.api.AILangInfo

import java.util.ArrayList
import java.util.LinkedList

object SelectLangContract {
    /**
     * The host screen supplies these views, adapters and language values, and the presenter reads
     * them once it is created.
     */
    interface SelectLangView : BaseContract.BaseView {
        val mActivity: SelectLangActivity
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
        val mCancel: AppCompatTextView
        val mComplete: AppCompatTextView
        val mSelectlistRV: RecyclerView
        val notOptionalLan: AILangInfo
        val lan: AILangInfo
        val lanList: ArrayList<AILangInfo>
    }

    class SelectLangPresenter(val v: SelectLangView) : BaseContract.BasePresenter<SelectLangView>(v) {
        /**
         * Holds the current choice, so complete with no tap returns the original `lan`.
         */
        private lateinit var language: AILangInfo
        override fun onCreateView() {
            v.mCancel.setOnClickListener(this)
            v.mComplete.setOnClickListener(this)
            initAdapter()
        }

        /**
         * The list adapter must be added to `mAdapterList` before setAdapters, because
         * DelegateAdapter only shows the adapters in the list it is given.
         */
        private fun initAdapter() {
            var mAdapterList = v.mAdapterList
            var langAdapter = AILangListAdapter((v.lanList), LinearLayoutHelper())
            langAdapter.mSelectData = v.lan
            language = v.lan
            langAdapter.setItemOnClickListener(object : BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
                override fun onClick(position: Int, holder: CriViewHolder) {
                    // Entries are compared by their `language` field, so any entry with the same
                    // code as `notOptionalLan` is blocked.
                    if (v.notOptionalLan.language == v.lanList.get(position).language) { //不可更改
                        v.mActivity.showToast("该语言不可选")
                    } else {
                        langAdapter.mSelectData = v.lanList.get(position)
                        language = (v.lanList.get(position))
                        // The whole DelegateAdapter is refreshed so the old selection is redrawn
                        // as unselected and the new one as selected.
                        v.mAdapter.notifyDataSetChanged()
                    }
                }
            })
            mAdapterList.add(langAdapter)
            //总适配器放置子适配器
            v.mAdapter.setAdapters(mAdapterList)
            v.mSelectlistRV.layoutManager = LinearLayoutManager(v.mActivity)
            v.mSelectlistRV.adapter = v.mAdapter
        }

        /**
         * Clicks from views other than cancel and complete fall through with no effect.
         */
        override fun onClick(view: View?) {
            when (view) {
                v.mCancel -> {
                    v.mActivity.finish()
                }
                v.mComplete -> {
                    // The chosen AILangInfo is put under the key "lang" with result code 281, and
                    // the caller has to read both.
                    v.mActivity.setResult(281, Intent().putExtra("lang", language))
                    v.mActivity.onBackPressed()
                }
            }
        }

    }
}
