/*
 * Hosts a review screen whose work is done by FastReviewPostPresenter. The activity gives the
 * presenter its views, a Retrofit instance and the serialized list from the intent through the
 * contract properties. Lifecycle callbacks keep the Jzvd video players in step with the activity:
 * playback pauses and resumes with it, and all players are released on back or on destroy.
 */
package com.solrobex.review.fast

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import retrofit2.Retrofit

class FastReviewPostActivity : KrorainaBaseActivity<FastReviewPostContract.FastReviewPostPresenter, FastReviewPostContract.FastReviewPostView>(),
    FastReviewPostContract.FastReviewPostView {

    override fun getPresenterInstance(): FastReviewPostContract.FastReviewPostPresenter {
        return FastReviewPostContract.FastReviewPostPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        // Throws a NullPointerException if getRetrofit returns null.
        return this@FastReviewPostActivity.getRetrofit()!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the flag is already set while the base onCreate runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_fast_review_post)
        setTitle(getString(R.string.review_post_examine))
        findViewById<AppCompatTextView>(R.id.topTitleTV).text = getString(R.string.review_post_examine)
        findViewById<AppCompatImageView>(R.id.returnIV).setOnClickListener {
            onBackPressed()
        }
    }

    override val mActivity: FastReviewPostActivity by lazy { this }

    /**
     * Each view property looks itself up on first access and keeps the result, so none may be read
     * before the layout id is set.
     */
    override val mSurplusPostNumTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.surplusPostNumTV) }

    override val mReviewViewPager: ViewPager2 by lazy { findViewById<ViewPager2>(R.id.reviewVP) }

    override val mTipLL: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.tipLL) }

    override val mGestureIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.gestureIV) }

    override val mGestureOtherIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.gestureOtherIV) }

    /**
     * Unchecked cast. If the intent has no "list" extra, the null value makes the cast throw on
     * first access.
     */
    override val list: ArrayList<MineListDataEntity> by lazy { intent.getSerializableExtra("list") as ArrayList<MineListDataEntity> }

    override fun onBackPressed() {
        super.onBackPressed()
        //杀掉所有视频
        JzvdStd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the playing video while the activity is in the background. onResume continues it.
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        // Players are released here too, since the activity can be destroyed without the back path
        // running.
        JzvdStd.releaseAllVideos()
        super.onDestroy()
    }
}
