/*
 * Supplies ReviewPostListPresenter with the activity, a Retrofit instance, the RecyclerView and
 * the message id read from the intent. The layout is set after super.onCreate, and the
 * RecyclerView is looked up lazily on first access.
 */
package com.solrobex.review.posts

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class ReviewPostListActivity : KrorainaBaseActivity<ReviewPostListContract.ReviewPostListPresenter, ReviewPostListContract.ReviewPostListView>(),
    ReviewPostListContract.ReviewPostListView {

    override fun getPresenterInstance(): ReviewPostListContract.ReviewPostListPresenter {
        return ReviewPostListContract.ReviewPostListPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return this@ReviewPostListActivity.getRetrofit()!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_review_post_list)
    }

    override val mActivity: ReviewPostListActivity by lazy { this }
    override val mPostsRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.postsRV) }
    /**
     * A missing "messageId" extra becomes an empty string instead of null.
     */
    override val mMessageId: String by lazy { intent.getStringExtra("messageId")?:"" }
}
