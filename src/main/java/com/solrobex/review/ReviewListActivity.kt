/*
 * Hosts the list of topics waiting for review. It supplies ReviewListPresenter and the activity's
 * Retrofit instance to the base class, and onCreate sets the title and layout. The list, refresh,
 * network-status and empty views are exposed to the contract as lazy lookups, so each is found by
 * id only when first read.
 */
package com.solrobex.review

import android.os.Bundle
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

/**
 * The topics waiting for review, as a screen of its own; a topic opens its posts in
 * ReviewListByTopicDialog.
 */
class ReviewListActivity : KrorainaBaseActivity<ReviewListContract.ReviewListPresenter, ReviewListContract.ReviewListView>(),
    ReviewListContract.ReviewListView {

    override fun getPresenterInstance() = ReviewListContract.ReviewListPresenter(this)

    /**
     * Hands the base class the same Retrofit instance the activity already holds.
     */
    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.review_post_examine))
        setLayoutId(R.layout.activity_review_list)
    }

    /**
     * The contract's activity reference is simply this screen.
     */
    override val mActivity: ReviewListActivity by lazy { this }
    override val mRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    override val mRefreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    override val mNetworkStatusLayout: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.networkStatusLayout) }
    override val mNoContentLayout: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.noContentLayout) }
    /**
     * No scroll listener is given to the contract.
     */
    override val onScrollListener: RecyclerView.OnScrollListener? = null
}
