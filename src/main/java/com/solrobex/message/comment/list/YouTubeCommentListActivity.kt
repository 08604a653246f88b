/*
 * Shows the comment list for one post. The views, post id, refresh flag and starting comment count
 * come from the layout and the launching intent, and a presenter from the contract does the
 * loading. EventBus events drive updates: a newest-comment event reloads from the page holding the
 * clicked item. A GOOGLE comment-state event moves one comment between the presenter's handled and
 * unhandled counts, and it refreshes the adapter. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.solrobex.message.comment.list

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.YouTubeNewestCommentInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

//客户消息（YouTube）-评论
class YouTubeCommentListActivity :
    KrorainaBaseActivity<YouTubeCommentListContract.YouTubeCommentListPresenter, YouTubeCommentListContract.YouTubeCommentListView>(),
    YouTubeCommentListContract.YouTubeCommentListView {

  /**
   * Starts from the "commentTotal" extra, rises by one on buttonType 4, falls by num on buttonType
   * 3, and is clamped so it never goes below zero.
   */
  var commentTotal=0

  override val mActivity: YouTubeCommentListActivity by lazy { this }

  override fun getRequestInstance(): Retrofit = retrofit

  override fun getPresenterInstance(): YouTubeCommentListContract.YouTubeCommentListPresenter = YouTubeCommentListContract.YouTubeCommentListPresenter(this)

  override val mRefreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
  override val mRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
  override val mEmptyIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.emptyIV) }
  override val mOperateTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.operateTV) }
  override val mOperateView: View by lazy { findViewById<View>(R.id.operateView) }

  /**
   * Falls back to an empty string when the launching intent has no "postId" extra.
   */
  override val mPostId: String by lazy {
    intent.getStringExtra("postId") ?: ""
  }
  /**
   * Defaults to true when the intent does not carry the flag.
   */
  override val isRefreshed: Boolean by lazy {
    intent.getBooleanExtra("isRefreshed", true)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setGoneAppBarView(true)
    super.onCreate(savedInstanceState)
    setLayoutId(R.layout.activity_youtube_comment_list)
    commentTotal=intent.getIntExtra("commentTotal",0)
    findViewById<AppCompatTextView>(R.id.topTitleTV).text = getString(R.string.comment)
    findViewById<AppCompatTextView>(R.id.operateTV).visibility = View.VISIBLE
    findViewById<AppCompatImageView>(R.id.returnIV).setOnClickListener { onBackPressed() }
    // Without this registration, event() never receives posts; onDestroy removes it again.
    EventBus.getDefault().register(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public fun event(message: Any) {
    if (message is YouTubeNewestCommentInfo) {
      afreshGetCurPageData()
    } else if (message is CommentStateEntry) {
      if (message.platform == "GOOGLE") {
        // Types 1 and 4 are handled the same way: a true state moves one comment from not-handled
        // to handled, and false moves one back.
        if (message.buttonType == 1) {
          if (message.buttonState) {
            ++mPresenter.dealNum
            --mPresenter.notDealNum
          } else {
            ++mPresenter.notDealNum
            --mPresenter.dealNum
          }
        } else if (message.buttonType == 4) {
          if (message.buttonState) {
            ++mPresenter.dealNum
            --mPresenter.notDealNum
          } else {
            ++mPresenter.notDealNum
            --mPresenter.dealNum
          }
        }
        // When every comment ends up on one side, a plain string event tells other subscribers to
        // refresh that side's data.
        if (mPresenter.dealNum == mPresenter.total) {
          EventBus.getDefault().post("updateDealData")
        }
        if (mPresenter.notDealNum == mPresenter.total) {
          EventBus.getDefault().post("updateNoDealData")
        }
        updateAdapter(message)
      }
    }
  }

  fun updateAdapter(commentStateEntry: CommentStateEntry) {
    if (commentStateEntry.platform == "GOOGLE") {
      // For an all-delete event the adapter is left as is and only the count below changes.
      if (!commentStateEntry.isAllDelete) {
        mPresenter.mAdapter?.mCommentStateEntry = commentStateEntry
        mPresenter.mAdapter?.notifyDataSetChanged()
      }
      if (commentStateEntry.buttonType == 4) {
        ++commentTotal
      } else if (commentStateEntry.buttonType == 3) {
        //减去本次删除的评论数
        commentTotal-=commentStateEntry.num
        if (commentStateEntry.isAllDelete) {
          --commentTotal
        }
        if (commentTotal<0){
          commentTotal=0
        }
      }
    }
  }

  /**
   * 重新获取当前的页面数据
   */
  fun afreshGetCurPageData() {
    mPresenter.isGetMultiPageData = true
    // Pages hold 20 items. For clickPosition 45 the remainder 5 gives page 3, and for 0 it gives
    // page 1.
    val page = if (mPresenter. clickPosition % 20 > 0) {
      1 + mPresenter. clickPosition / 20
    } else if (mPresenter. clickPosition == 0) {
      1
    } else {
      mPresenter. clickPosition / 20
    }
    // Clearing the subList removes those items from data itself, so getCommentData refills from
    // the start of the chosen page; the start index must not exceed data.size.
    mPresenter.data.subList((page - 1) * 20, mPresenter.data.size).clear()
    mPresenter.mPage = page
    mPresenter.getCommentData()
  }

  /**
   * 更新全选状态
   */
  fun updateAllCheckViewState(ischeck: Boolean) {
    // Only sets the select-all checkbox inside the operate bar.
    mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = ischeck
  }

  override fun onDestroy() {
    EventBus.getDefault().unregister(this)
    // Empties the adapter's selected and selectable id lists before the base activity tears down.
    mPresenter.mAdapter?.selectCommentIdList?.clear()
    mPresenter.mAdapter?.allOptionalCommentIdList?.clear()
    super.onDestroy()
  }
}
