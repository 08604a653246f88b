/*
 * Shows a group's moments in a RecyclerView backed by MomentAdapter and keeps that list in step
 * with changes that arrive as EventBus events. Strings starting with "refreshMoment" change a
 * moment's like state, GroupCommentRefresh objects change a moment's comment count, a MomentInfo
 * removes that moment, and "changeGroup" reloads the group. Each handler edits adapter.mData in
 * place, by index or by equality, and then passes the same list to refreshAdapter. Whenever the
 * presenter holds no group info on resume, the sort is reset and the group is fetched again.
 */
package com.solrobex.index.fragment.moment

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.api.GroupCommentRefresh
import com.solrobex.api.MomentInfo
import com.solrobex.index.fragment.moment.adapter.MomentAdapter

import net.lucode.hackware.magicindicator.MagicIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class MomentActivity : KrorainaBaseFullActivity<MomentActivityContract.MomentActivityPresenter, MomentActivityContract.MomentActivityView>(), MomentActivityContract.MomentActivityView {

    override val mActivity: MomentActivity = this

    override fun getPresenterInstance(): MomentActivityContract.MomentActivityPresenter {
        return MomentActivityContract.MomentActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_moment)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Resets sorting to latest reply, redraws the indicator tabs and marks the sort dialog's first
     * option as chosen before asking the presenter for the group, so the tabs, the dialog and the
     * request all use the same sort.
     */
    private fun showMomentProtocolDialog() {
        mPresenter.setSort("-latestReplyTime")
        findViewById<MagicIndicator>(R.id.magicIndicatorView).navigator.notifyDataSetChanged()
        mPresenter.getMomentSortDialog().checkedValuePosition = 0
        mPresenter.getGroupInfo()
    }

    override fun onResume() {
        super.onResume()
        // Also covers the first resume, since no group has been loaded at that point.
        if (mPresenter.mGroupInfoEntity == null) {
            showMomentProtocolDialog()
        }
    }

    private fun deleteMomentRefresh(data: MomentInfo) {
        val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter as MomentAdapter
        // Removes by equality, so the list is unchanged if no element equals data, though the
        // adapter is still refreshed.
        adapter.mData.remove(data)
        adapter.refreshAdapter(adapter.mData)
    }

    private fun refreshCommentList(message: GroupCommentRefresh) {
        val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter as MomentAdapter
        // Types "1" and "2" look up the moment by position, while "3" and "4" use momentPosition.
        // Any other type changes no count, but the adapter is still refreshed below.
        when (message.type) {
            "1" -> {
                val commentData = adapter.mData[message.position]
                commentData.commentCount = commentData.commentCount + 1
            }
            "2" -> {
                val commentData = adapter.mData[message.position]
                commentData.commentCount = commentData.commentCount + 1
            }
            "3" -> {
                // A deleted comment takes its replies with it
                val commentData = adapter.mData[message.momentPosition]
                // For example, deleting a comment with 2 replies lowers the count by 3; with no
                // data or no replies it lowers it by 1.
                commentData.commentCount =
                    commentData.commentCount - ((message.data?.replies?.run { this } ?: arrayListOf()).size + 1)
            }
            "4" -> {
                val commentData = adapter.mData[message.momentPosition]
                commentData.commentCount = commentData.commentCount - 1
            }
        }

        adapter.refreshAdapter(adapter.mData)
    }

    // message is "refreshMoment,<position>,<liked>,<kind>"
    private fun refreshMomentList(message: String) {
        val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter as MomentAdapter
        // Field 2 sets the direction: "0" removes a like and anything else adds one. Only kind "0"
        // is acted on. For example, "refreshMoment,3,1,0" raises likeCount of item 3 by 1 and sets
        // its isLike to true.
        val published: String = message.split(",")[2]
        when (message.split(",")[3]) {
            "0" -> {
                if (published == "0") {
                    adapter.mData[message.split(",")[1].toInt()].likeCount =
                        adapter.mData[message.split(",")[1].toInt()].likeCount - 1
                    adapter.mData[message.split(",")[1].toInt()].isLike = false
                } else {
                    adapter.mData[message.split(",")[1].toInt()].likeCount =
                        adapter.mData[message.split(",")[1].toInt()].likeCount + 1
                    adapter.mData[message.split(",")[1].toInt()].isLike = true
                }
            }
        }
        adapter.refreshAdapter(adapter.mData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        when (message) {
            is String -> {
                if (message == "changeGroup") {
                    showMomentProtocolDialog()
                }
                if (message.startsWith("refreshMoment")) {
                    Log.e("refreshMomentList", message)
                    refreshMomentList(message)
                }
            }
            is GroupCommentRefresh -> {
                refreshCommentList(message)
            }
            is MomentInfo -> {
                deleteMomentRefresh(message)
            }
        }
    }
}
