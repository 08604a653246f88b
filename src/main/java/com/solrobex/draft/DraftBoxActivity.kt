/*
 * Shows the draft list and keeps it in step with string events posted on the default EventBus. The
 * activity hands its views, the launching intent's draft id and the Retrofit instance to the base
 * class and presenter. All reloads go through the presenter. Before each refresh, the event
 * handler sets the presenter adapter's dragRelease flag and mCurDraftId, so the reloaded list sees
 * the new state.
 */
package com.solrobex.draft

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.draft.DraftBoxContract.DraftBoxPresenter
import com.solrobex.draft.DraftBoxContract.DraftBoxView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class DraftBoxActivity : KrorainaBaseActivity<DraftBoxPresenter, DraftBoxView>(), DraftBoxView {

    /**
     * Written only by the event handler: true after a pushEditContent message, false after
     * pushContent.
     */
    private var isEdit: Boolean = false

    override fun getPresenterInstance(): DraftBoxPresenter =
        DraftBoxPresenter(this)

    override val mActivity: DraftBoxActivity by lazy { this }

    /**
     * Every view below is looked up on first access, so none may be read before setLayoutId has
     * inflated activity_draft_box.
     */
    override val mCloseIV: AppCompatImageView by lazy { findViewById(R.id.closeIV) }

    override val mCancelTV: AppCompatTextView by lazy { findViewById(R.id.cancelTV) }

    override val mEditTV: AppCompatTextView by lazy { findViewById(R.id.editTV) }

    override val mNoContentLayout: LinearLayoutCompat by lazy { findViewById(R.id.noContentLayout) }

    override val mDraftNumTV: AppCompatTextView by lazy { findViewById(R.id.draftNumTV) }

    override val mRefreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.refreshLayout) }

    override val mDraftsRV: RecyclerView by lazy { findViewById(R.id.draftsRV) }

    override val mBottomLL: LinearLayoutCompat by lazy { findViewById(R.id.bottomLL) }

    override val mAllCB: AppCompatCheckBox by lazy { findViewById(R.id.allCB) }

    override val mDeleteTV: AppCompatTextView by lazy { findViewById(R.id.deleteTV) }

    /**
     * Falls back to an empty string when the intent has no "draftId" extra, so the value is never
     * null.
     */
    override val draftId: String by lazy { intent.getStringExtra("draftId") ?: "" }

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the flag is already set while the base class's onCreate
        // runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_draft_box)
        // Paired with unregister in onDestroy; without it the bus would keep delivering to, and
        // holding, a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // Push messages carry the draft id after a colon, e.g. "pushContent:<id>"
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(message: Any) {
        // Any event that is not a String is ignored.
        if (message !is String) return
        when {
            message.contains("pushEditContent") -> {
                isEdit = true
                mPresenter.mAdapter?.apply {
                    dragRelease = true
                    // Takes the text between the first and second colon: "pushEditContent:42"
                    // gives "42", and "pushEditContent:4:2" gives "4". A message with no colon
                    // throws IndexOutOfBoundsException.
                    mCurDraftId = message.split(":")[1]
                }
                mPresenter.refresh()
            }

            message.contains("pushContent") -> {
                isEdit = false
                mPresenter.mAdapter?.apply {
                    dragRelease = true
                    mCurDraftId = message.split(":")[1]
                }
                mPresenter.refresh()
            }

            message == "showSendSuccessHint" -> {
                // Without one-click release only a toast is shown; otherwise the success hint
                // appears and is hidden again one second later.
                if (!IndexActivity.isCanOneClickRelease) {
                    showToast(
                        this,
                        getString(R.string.draft_submit_review_pass_automatically_publish)
                    )
                } else {
                    findViewById<LinearLayoutCompat>(R.id.sendSuccessHint).visibility = View.VISIBLE
                    // The timer fires once; observeOn moves the visibility change back onto the
                    // main thread, as view updates require.
                    Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            findViewById<LinearLayoutCompat>(R.id.sendSuccessHint).visibility =
                                View.GONE
                        }
                }
                // Runs on both branches, clearing the dragged draft before the list reloads.
                mPresenter.mAdapter?.apply {
                    dragRelease = false
                    mCurDraftId = ""
                }
                mPresenter.refresh()
            }

            // Matched by exact equality, unlike the substring checks for pushFailed and
            // examineError. Those accept any message that merely contains the word.
            message == "refreshDraft" -> {
                mPresenter.mAdapter?.apply {
                    dragRelease = false
                    mCurDraftId = ""
                }
                mPresenter.refresh()
            }

            message.contains("pushFailed") -> {
                mPresenter.mAdapter?.apply {
                    dragRelease = false
                    mCurDraftId = ""
                }
                mPresenter.refresh()
            }

            message.contains("examineError") -> {
                mPresenter.mAdapter?.apply {
                    dragRelease = false
                    mCurDraftId = ""
                }
                mPresenter.refresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // pushSuccess(false) is reported only when douyinUpdateControl is false and
        // isDouyinGotoShareOrReview is true.
        if (!KrorainaApplication.douyinUpdateControl) {
            if (KrorainaApplication.isDouyinGotoShareOrReview) {
                // Runs on every resume while both application flags still hold, so returning to
                // this screen can report more than once.
                IndexActivity.pushService.pushSuccess(false)
            }
        }
    }
}
