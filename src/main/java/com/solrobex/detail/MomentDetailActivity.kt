/*
 * Shows the detail screen for one moment passed in through the intent. It keeps that screen's
 * comment counters and comment list in step with comment events posted on the default EventBus.
 * onCreate registers for events and sets the layout, and onDestroy unregisters. eventPost handles
 * only GroupCommentRefresh and picks a branch by its type: add a top-level comment, add a reply,
 * delete a comment with its replies, or delete a reply. Each branch reads the running total back
 * from the text of commentTotalCountView, adjusts it, writes it back, then updates data's
 * commentCount and the views that depend on it.
 */
package com.solrobex.detail

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.util.formatterNumber

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.GroupCommentRefresh
import com.solrobex.api.MomentInfo
import com.solrobex.detail.MomentDetailActivityContract.MomentDetailActivityPresenter
import com.solrobex.detail.MomentDetailActivityContract.MomentDetailActivityView
import com.solrobex.detail.adapter.GroupCommentAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

/**
 * Acts as both the screen and its own MVP view, so the presenter built in getPresenterInstance
 * talks back to this instance.
 */
class MomentDetailActivity :
    KrorainaBaseActivity<MomentDetailActivityPresenter, MomentDetailActivityView>(), MomentDetailActivityView {

    /**
     * Resolves to the activity itself, so every findViewById in eventPost searches this screen's
     * layout.
     */
    override val mActivity: MomentDetailActivity by lazy {
        this
    }

    /**
     * Read once, on first access, from the "data" intent extra. It is null when the extra is
     * absent, and every branch below then skips the commentCount update.
     */
    val data: MomentInfo? by lazy {
        // API 33 and higher use the typed getSerializableExtra overload. Older releases use the
        // untyped call plus a nullable cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", MomentInfo::class.java)
        }else{
            intent.getSerializableExtra("data") as MomentInfo?
        }
    }

    override fun getPresenterInstance(): MomentDetailActivityPresenter {
        return MomentDetailActivityPresenter(this)
    }

    /**
     * Network access is delegated to the base class's getRetrofit.
     */
    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens before the base class setup runs, and onDestroy undoes it so the
        // bus stops delivering to a destroyed screen.
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_moment_detail)
    }

    override fun onDestroy() {
        // EventBus keeps registered subscribers until they unregister, so this must run for every
        // registration made in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because every branch touches views. The parameter is Any, so every
     * event on the default bus arrives here; anything that is not a GroupCommentRefresh, or has a
     * type other than "1" to "4", is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is GroupCommentRefresh) {
            when (message.type) {
                /**
                 * 主要评论
                 */
                "1" -> {
                    // The label holds a prefix, a "·" separator and the count. Splitting "评论·12"
                    // on "·" gives index 1 = "12", which becomes 12 and is then written back as
                    // 13.
                    val text = mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text
                    val alist = text.split("·")
                    val temp: Int = alist[1].toInt()
                    mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text =
                        "${"评论·"}${temp + 1}"
                    data?.let {
                        it.commentCount += 1
                        mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                            formatterNumber(it.commentCount)
                        // The count and both divider lines stay visible while commentCount is
                        // positive and are hidden at zero or below.
                        if (it.commentCount > 0) {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.VISIBLE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.VISIBLE
                        } else {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.GONE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.GONE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.GONE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.GONE
                        }
                    }
                    (mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter as GroupCommentAdapter).let {
                        message.data?.let { it1 ->
                            it.mData.add(0, it1)
                        }
                        it.refreshAdapter(it.mData as MutableList<Any>)
                    }
                }

                /**
                 * 添加回复
                 */
                "2" -> {
                    val text = mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text
                    val alist = text.split("·")
                    val temp: Int = alist[1].toInt()
                    mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text =
                        "${"评论·"}${temp + 1}"
                    data?.let {
                        it.commentCount += 1
                        mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                            formatterNumber(it.commentCount)
                        if (it.commentCount > 0) {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.VISIBLE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.VISIBLE
                        } else {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.GONE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.GONE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.GONE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.GONE
                        }
                    }
                    (mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter as GroupCommentAdapter).let {
                        // momentPosition indexes the parent comment in the adapter's list. Its own
                        // commentCount rises by one, and the reply is placed at the front of its
                        // replies.
                        it.mData[message.momentPosition].let {
                            it.commentCount += 1
                            message.data?.let { it1 ->
                                it.replies.add(0, it1)
                            }
                        }
                        it.refreshAdapter(it.mData)
                    }
                }

                /**
                 * 删除评论
                 */
                "3" -> {
                    val text = mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text
                    val alist = text.split("·")
                    var temp: Int = alist[1].toInt()
                    // A deleted comment takes its replies with it. For example, a total of 10
                    // minus a comment with 3 replies gives 10 − (3 + 1) = 6. If message.data is
                    // null, only 1 is subtracted.
                    temp -= (message.data?.replies?.size ?: 0) + 1
                    mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text =
                        "${"评论·"}${if (temp <= 0) 0 else temp}"
                    data?.let {
                        // commentCount is overwritten with the recomputed total rather than
                        // decremented, so it matches the label whenever temp is not negative.
                        it.commentCount = temp
                        mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                            formatterNumber(it.commentCount)
                        if (it.commentCount > 0) {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.VISIBLE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.VISIBLE
                        } else {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.GONE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.GONE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.GONE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.GONE
                        }
                    }
                }

                /**
                 * 删除回复
                 */
                "4" -> {
                    val text = mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text
                    val alist = text.split("·")
                    var temp: Int = alist[1].toInt()
                    // Removing a reply lowers the total by exactly one, whatever the size of the
                    // parent's reply list.
                    temp -= 1
                    mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text =
                        "${"评论·"}${if (temp <= 0) 0 else temp}"
                    data?.let {
                        // This decrement is independent of the label's clamp. Starting from 0,
                        // commentCount becomes -1, and the views are hidden by the check below.
                        it.commentCount -= 1
                        mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).text =
                            formatterNumber(it.commentCount)
                        if (it.commentCount > 0) {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.VISIBLE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.VISIBLE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.VISIBLE
                        } else {
                            mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility =
                                View.GONE
                            mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility =
                                View.GONE
                            mActivity.findViewById<View>(R.id.line03).visibility = View.GONE
                            mActivity.findViewById<View>(R.id.line04).visibility = View.GONE
                        }
                    }
                    (mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter as GroupCommentAdapter).let {
                        // momentPosition selects the parent comment, and message.position selects
                        // the reply inside its replies. removeAt throws if that index is outside
                        // the list.
                        it.mData[message.momentPosition].let {
                            it.commentCount -= 1
                            it.replies.removeAt(message.position)
                        }
                        // The adapter is refreshed with the same list it already holds, now edited
                        // in place.
                        it.refreshAdapter(it.mData)
                    }
                }
            }
        }
    }
}
