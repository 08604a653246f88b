/*
 * Activity for picking a language. It reads the language list, the current language and a language
 * that cannot be chosen from its launching intent. It builds a vlayout VirtualLayoutManager and a
 * DelegateAdapter on top of it. These, together with the adapter list and the button and list
 * views, are exposed through the view interface for the presenter to use. Every member is lazy, so
 * each is created or looked up only on first use.
 */
package com.solrobex.index.fragment.ai.translation

import android.os.Bundle

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AILangInfo

import java.util.LinkedList

import retrofit2.Retrofit

class SelectLangActivity : KrorainaBaseActivity<SelectLangContract.SelectLangPresenter, SelectLangContract.SelectLangView>(),
    SelectLangContract.SelectLangView {

    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }
    val mLayoutManager: VirtualLayoutManager by lazy { VirtualLayoutManager(this) }
    override val mAdapter: DelegateAdapter by lazy { DelegateAdapter(mLayoutManager, true) }
    override val mActivity: SelectLangActivity by lazy { this@SelectLangActivity }

    /**
     * Looked up on first read and then cached, so the first read must come after setLayoutId in
     * onCreate has put the layout in place.
     */
    override val mCancel: AppCompatTextView by lazy { this@SelectLangActivity.findViewById(R.id.cancel) }

    override val mComplete: AppCompatTextView by lazy { this@SelectLangActivity.findViewById(R.id.complete) }

    override val mSelectlistRV: RecyclerView by lazy { this@SelectLangActivity.findViewById(R.id.selectlistRV) }

    override fun getPresenterInstance() = SelectLangContract.SelectLangPresenter(this)

    override fun getRequestInstance(): Retrofit = this@SelectLangActivity.retrofit

    /**
     * The cast does not check the element types; a missing "langList" extra makes the first read
     * of lanList throw.
     */
    override val lanList: java.util.ArrayList<AILangInfo> by lazy {
        this@SelectLangActivity.intent.getSerializableExtra("langList") as java.util.ArrayList<AILangInfo>
    }

    override val lan: AILangInfo by lazy {
        this@SelectLangActivity.intent.getSerializableExtra("lan") as AILangInfo
    }

    override val notOptionalLan: AILangInfo by lazy {
        this@SelectLangActivity.intent.getSerializableExtra("notOptionalLan") as AILangInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_select_lang)

        // Returning false leaves the editor action unconsumed, so the keyboard's default action
        // handling still runs.
        findViewById<AppCompatEditText>(R.id.searchView).setOnEditorActionListener { v, actionId, event ->

            false
        }

    }

}
