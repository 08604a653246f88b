/*
 * Lists either the users being followed or the fans, chosen by the "type" argument, and keeps that
 * list in step with follow changes relayed by the hosting FollowOrFansListActivity. The presenter
 * holds the rows in mData. The two refreshData overloads either start a pull-to-refresh reload or
 * edit mData in place.
 */
package com.solrobex.index.fragment.ai.drawpics.home.follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.api.AiImageFollowers
import com.solrobex.index.fragment.ai.drawpics.adapter.AiFollowDataAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Retrofit

class FollowDataFragment : BaseFragment<
        FollowDataContract.FollowDataPresenter,
        FollowDataContract.FollowDataView,
        FollowOrFansListActivity
        >(), FollowDataContract.FollowDataView {

    // The list kind is told apart only by whether this starts with "关注" or "粉丝". A missing
    // argument gives an empty string that matches neither, so both refreshData overloads then
    // leave the list alone.
    override val type: String by lazy { arguments?.getString("type") ?: "" }

    override val mFragment: FollowDataFragment by lazy {
        this
    }

    private var isFirstGetData = true

    override fun getPresenterInstance(): FollowDataContract.FollowDataPresenter =
        FollowDataContract.FollowDataPresenter(this)

    override fun getRequestInstance(): Retrofit =
        retrofit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_follow_data, container, false)
    }

    // Reloads only when the incoming prefix names the other kind: "关注" reloads a "粉丝" fragment and
    // the reverse. A matching or unknown prefix does nothing, and so does a call made before the
    // view exists.
    fun refreshData(type: String) {
        if (type.startsWith("关注") && this.type.startsWith("粉丝")) {
            view?.findViewById<SmartRefreshLayout>(R.id.followDataSRL)?.autoRefresh()
        } else if (type.startsWith("粉丝") && this.type.startsWith("关注")) {
            view?.findViewById<SmartRefreshLayout>(R.id.followDataSRL)?.autoRefresh()
        }
    }

    // Only followed equal to "1" counts as a follow; any other value counts as an unfollow. Tab
    // 1's title is rebuilt in either case.
    fun refreshData(followed: String, userId: String) {
        if (followed == "1") {
            parentActivity.updateTabContent(1)
        }else {
            parentActivity.updateTabContent(1)
        }
        val index = mPresenter.mData.indexOfFirst {
            it.userId == userId
        }
        if (index != -1) {
            // In the follow list, a found user is dropped and the adapter gets the shortened list.
            // In the fans list the row stays, and its follow flag becomes 2 when followed is "1",
            // otherwise 1.
            if (type.startsWith("关注")) {
                mPresenter.mData.removeAt(index)
                val adapter = requireView().findViewById<RecyclerView>(R.id.followDataRV).adapter
                if (adapter is AiFollowDataAdapter) {
                    adapter.refreshAdapter(mPresenter.mData)
                }
            }else if (type.startsWith("粉丝")) {
                mPresenter.mData[index].follow = if (followed == "1") 2 else 1
            }
        }else {
            // A newly followed user who is not yet in the follow list can only appear through a
            // full reload. An unfollow of an absent user needs nothing.
            if (type.startsWith("关注")) {
                if (followed == "1") {
                    requireView().findViewById<SmartRefreshLayout>(R.id.followDataSRL).autoRefresh()
                }
            }
        }
    }

}
