/*
 * Shows the review detail of a single entry, which arrives as the "data" intent extra. The
 * recycler view, the pass and refuse buttons, the entry and the presenter are exposed lazily
 * through the ReviewDetailContract view. The lifecycle hooks pause, resume and release all Jzvd
 * video players.
 */
package com.solrobex.review.detail

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.detail.ExamineReasonDialog

class ReviewDetailActivity :
    KrorainaBaseActivity<ReviewDetailContract.ReviewDetailPresenter, ReviewDetailContract.ReviewDetailView>(),
    ReviewDetailContract.ReviewDetailView {
    override val mActivity by lazy { this }
    override val mDetailRV by lazy { findViewById<RecyclerView>(R.id.detailRV) }
    override val mPassTV by lazy { findViewById<AppCompatTextView>(R.id.passTV) }
    override val mRefuseTV by lazy { findViewById<AppCompatTextView>(R.id.refuseTV) }
    val examineReasonDialog by lazy { ExamineReasonDialog(this) }
    /**
     * The value is read and cast on first access, and the cast throws if the extra is absent or of
     * another type.
     */
    override val mData by lazy { intent.getSerializableExtra("data") as MineListDataEntity }

    override fun getPresenterInstance() = ReviewDetailContract.ReviewDetailPresenter(this)

    override fun getRequestInstance() = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        setLayoutId(R.layout.activity_review_detail)
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        // Videos are released before super.onDestroy runs.
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }
}
