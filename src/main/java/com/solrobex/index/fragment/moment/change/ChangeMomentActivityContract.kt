/*
 * Fetches the user's groups and shows them in one list, managed groups first and joined groups
 * after. onCreateView starts the request and gives the RecyclerView a vertical layout manager; the
 * success callback merges both lists, records where the managed block ends in subIndex, and
 * attaches an adapter. Both the row binding and the click handler read that same list and
 * subIndex, so the badge shown and the role saved always agree. Tapping a row saves the group id
 * and role, posts an EventBus event, and opens MomentActivity.
 */
package com.solrobex.index.fragment.moment.change

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.dp2px
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solrobex.R
import com.solrobex.KrorainaApplication
import com.solrobex.api.GroupInfo
import com.solrobex.api.GroupListEntity
import com.solrobex.api.KrorainaService
import com.solrobex.constant.setIntoMomentId
import com.solrobex.index.fragment.moment.MomentActivity
import org.greenrobot.eventbus.EventBus

class ChangeMomentActivityContract {

    class ChangeMomentActivityPresenter(val v: ChangeMomentActivityView) : BaseContract.BasePresenter<ChangeMomentActivityView>(v) {

        override fun onCreateView() {
            getGroupList()
            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).run {
                layoutManager = LinearLayoutManager(v.mActivity)
            }
        }

        private fun getGroupList() {
            // Only the first callback does any work; the other two are empty.
            v.mActivity.sendRequest(
                false,
                {
                    if (it is GroupListEntity) {
                        // Any response that is not succ with code 200 is ignored, so the
                        // RecyclerView gets no adapter and stays empty.
                        if (it.succ && it.code == 200) {
                            val list = ArrayList<GroupInfo>()
                            // Items before this index are the groups the user manages
                            var subIndex = 0
                            // With 2 managed and 3 joined groups, list holds 5 items and subIndex
                            // is 2, so positions 0–1 count as managed and 2–4 as joined. If the
                            // "manages" key is missing, subIndex stays 0 and every row counts as
                            // joined.
                            it.data["manages"]?.apply {
                                list.addAll(this)
                                subIndex = this.size
                            }
                            it.data["joins"]?.apply {
                                list.addAll(this)
                            }
                            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).apply {
                                // Each successful response replaces the adapter with a new one
                                // built on that response's list.
                                adapter = object : BaseRecyclerViewAdapter(list) {
                                    override fun getLayoutResource(): Int {
                                        return R.layout.adapter_change_moment
                                    }

                                    override fun doThings(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                                        // The same icon serves as placeholder and error image, and
                                        // the 5dp corner radius is converted to pixels for the
                                        // current screen.
                                        Glide.with(v.mActivity)
                                            .load(list[position].logoUrl)
                                            .centerCrop()
                                            .error(R.mipmap.icon_default_video)
                                            .placeholder(R.mipmap.icon_default_video)
                                            .transform(RoundedCorners(v.mActivity.dp2px(5f)))
                                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceView))
                                        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text =
                                            list[position].title
                                        // Both branches set the visibility because rows are
                                        // recycled; without the else, a reused row could keep the
                                        // badge from an earlier managed group.
                                        if (position < subIndex) {
                                            holder.itemView.findViewById<AppCompatTextView>(R.id.roleView).visibility =
                                                View.VISIBLE
                                        } else {
                                            holder.itemView.findViewById<AppCompatTextView>(R.id.roleView).visibility =
                                                View.GONE
                                        }
                                    }
                                }.apply {
                                    setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                                        override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                                            // The role string saved below is the same as the map
                                            // key that the row's group came from.
                                            setIntoMomentId(list[position].id)
                                            if (position < subIndex) {
                                                KrorainaApplication.setGroupRole("manages")
                                            } else {
                                                KrorainaApplication.setGroupRole("joins")
                                            }
                                            // Any subscriber on the default bus that takes a
                                            // String gets this "changeGroup" value before the next
                                            // screen starts.
                                            EventBus.getDefault().post("changeGroup")
                                            // This activity is not finished here, so it stays on
                                            // the back stack under MomentActivity.
                                            v.mActivity.startActivity(Intent(v.mActivity, MomentActivity::class.java))
                                        }
                                    })
                                }
                            }
                        }
                    }
                },
                {
                },
                {
                },
                v.getRequestInstance().create<KrorainaService>(KrorainaService::class.java)
                    .queryMyGroups()
            )
        }

        override fun onClick(view: View?) {
        }
    }

    interface ChangeMomentActivityView : BaseContract.BaseView {
        /**
         * The presenter reaches views, the Retrofit instance, and navigation through this
         * activity.
         */
        val mActivity: ChangeMomentActivity
    }
}
