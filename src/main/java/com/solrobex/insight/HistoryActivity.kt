/*
 * Opens the history screen. After the base activity's onCreate, it sets the history layout and
 * title and gives the list a LinearLayoutManager.
 */
package com.solrobex.insight

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class HistoryActivity : KrorainaBaseActivity<HistoryActivityContract.HistoryActivityPresenter, HistoryActivityContract.HistoryActivityView>(), HistoryActivityContract.HistoryActivityView {


    override val mActivity: HistoryActivity by lazy { this }

    override fun getPresenterInstance(): HistoryActivityContract.HistoryActivityPresenter = HistoryActivityContract.HistoryActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_insight_history)
        setTitle("测评历史")
        // LinearLayoutManager lays items out vertically by default. mActivity is this activity,
        // supplied lazily to meet the view interface.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
    }
}
