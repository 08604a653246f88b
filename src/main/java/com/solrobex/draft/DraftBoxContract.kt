/*
 * Runs the draft box screen. A view contract exposes the widgets and the id of the draft that is
 * open. A presenter loads the current user's drafts from Realm into mList, shows them through
 * DraftBoxAdapter, and runs an edit mode in which drafts are checked into deleteList and deleted
 * after the user confirms. onCreateView must run first, because it wires the clicks and builds the
 * adapter over mList before loading data. A deletion removes the rows from mList and from Realm,
 * then posts "refreshDraft" on EventBus.
 */
package com.solrobex.draft

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.constant.workplaceId
import com.solrobex.draft.adapter.DraftBoxAdapter
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.realm.PushContentRealm
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import org.greenrobot.eventbus.EventBus

class DraftBoxContract {

    /**
     * Widgets and inputs the presenter reads. The presenter holds no widgets of its own, so every
     * UI change goes through these members.
     */
    interface DraftBoxView : BaseContract.BaseView {

        val mActivity: DraftBoxActivity
        val mCloseIV: AppCompatImageView
        val mDraftNumTV: AppCompatTextView
        val mCancelTV: AppCompatTextView
        val mEditTV: AppCompatTextView
        val mDraftsRV: RecyclerView
        val mBottomLL: LinearLayoutCompat
        val mAllCB: AppCompatCheckBox
        val mDeleteTV: AppCompatTextView
        val mNoContentLayout: LinearLayoutCompat
        val mRefreshLayout: SmartRefreshLayout
        /**
         * Id of the draft that is open. An empty value means none; it switches drag release on or
         * off and changes the select-all arithmetic.
         */
        val draftId: String
    }

    class DraftBoxPresenter(val v: DraftBoxView) : BaseContract.BasePresenter<DraftBoxView>(v) {
        val allDraftData: ArrayList<PushContentRealm> = ArrayList()
        /**
         * Drafts on screen. getAllData refills it in place, and the same list instance is handed
         * to the adapter when it is built.
         */
        val mList by lazy { ArrayList<PushContentRealm>() }
        var mAdapter: DraftBoxAdapter? = null
        /**
         * Drafts checked for deletion, taken from the objects in mList so that contains, remove
         * and removeAll find them.
         */
        val deleteList by lazy { ArrayList<PushContentRealm>() }
        var mSelectNum = 0
        var page = 1

        override fun onCreateView() {
            v.mRefreshLayout.setEnableLoadMore(false) //禁止列表上拉刷新功能
            v.mRefreshLayout.setEnableRefresh(false) //禁止列表下拉刷新功能
            initListener()
            initAdapter()
            getAllData()
            v.mRefreshLayout.setOnRefreshListener {
                page = 1
                mList.clear()
                getCurPageData()
            }
            v.mRefreshLayout.setOnLoadMoreListener {
                ++page
                getCurPageData()
            }
        }

        /**
         * Public reload: resets the page and re-queries Realm. deleteList is kept, so any current
         * selection is passed to the adapter again.
         */
        fun refresh() {
            page = 1
            mList.clear()
            getAllData()
        }


        private fun initListener() {
            // The presenter is the listener for all five widgets, and onClick tells them apart by
            // comparing the view.
            v.mCloseIV.setOnClickListener(this)
            v.mCancelTV.setOnClickListener(this)
            v.mEditTV.setOnClickListener(this)
            v.mDeleteTV.setOnClickListener(this)
            v.mAllCB.setOnClickListener(this)
        }

        private fun initAdapter() {
            v.mDraftsRV.layoutManager = LinearLayoutManager(v.mActivity)
            val adapter = DraftBoxAdapter(mList, v.mActivity)
            adapter.setOnCheckBoxClickListener(object : DraftBoxAdapter.OnCheckBoxClickListener {
                override fun onCheckBoxClick(
                    isChecked: Boolean,
                    position: Int,
                    mData: PushContentRealm
                ) {
                    // Adds a draft only when it is checked and not already listed, and removes it
                    // only when it is unchecked and listed, so no draft appears twice.
                    if (!deleteList.contains(mList[position]) && isChecked) {
                        deleteList.add(mList[position])
                    }
                    if (deleteList.contains(mList[position]) && !isChecked) {
                        deleteList.remove(mList[position])
                    }

                    // The draft currently being edited cannot be selected, so "all" is one less
                    if (mAdapter?.mCurDraftId!!.isEmpty()) {
                        if (deleteList.size == mList.size) {
                            v.mAllCB.isChecked = true
                        } else if (deleteList.size < mList.size) {
                            v.mAllCB.isChecked = false
                        }
                    } else {
                        // Example: 5 drafts, one of them open. Checking 4 gives 4 == 5 - 1, so the
                        // select-all box turns on; unchecking one gives 3 < 4, so it turns off.
                        if (deleteList.size == mList.size - 1) {
                            v.mAllCB.isChecked = true
                        } else if (deleteList.size < mList.size - 1) {
                            v.mAllCB.isChecked = false
                        }
                    }

                    // The Delete label turns red while anything is selected and grey when nothing
                    // is.
                    if (deleteList.size > 0) {
                        v.mDeleteTV.setTextColor(Color.parseColor("#FF4A4A"))
                    } else {
                        v.mDeleteTV.setTextColor(Color.parseColor("#BCBCBC"))
                    }
                }

            })
            // Drag release is enabled only when an open draft id was supplied.
            adapter.setDragRelease(v.draftId.isNotEmpty())
            adapter.mCurDraftId = v.draftId
            mAdapter = adapter
            v.mDraftsRV.adapter = mAdapter
        }

        private fun getAllData() {
            // The query and the refill of mList run inside one write transaction on the default
            // Realm instance.
            Realm.getDefaultInstance().executeTransaction {
                // A real workplaceId (neither "false" nor empty) limits results to that workplace.
                // Otherwise drafts whose workplaceId equals it or equals "false" are included.
                // Both branches exclude postType 1 and sort by newest updateTime first.
                val all: RealmResults<PushContentRealm> = if (workplaceId != "false" && workplaceId != "") {
                    it.where(PushContentRealm::class.java)
                        .equalTo("userId", KrorainaApplication.userInfoEntity.id)
                        .equalTo("workplaceId", workplaceId)
                        .notEqualTo("postType", 1)
                        .sort("updateTime", Sort.DESCENDING).findAll()
                } else {
                    it.where(PushContentRealm::class.java)
                        .equalTo("userId", KrorainaApplication.userInfoEntity.id)
                        .beginGroup()
                        .equalTo("workplaceId", workplaceId)
                        .or().equalTo("workplaceId", "false")
                        .endGroup()
                        .notEqualTo("postType", 1).sort("updateTime", Sort.DESCENDING)
                        .findAll()
                }
                // mList is cleared and refilled rather than replaced, so the adapter's reference
                // to it stays current.
                mList.clear()
                mList.addAll(all)
            }

            getCurPageData()
        }

        private fun getCurPageData() {
            // The selection reaches the adapter as one string built by joinToString, which joins
            // each draft's toString with ", ".
            mAdapter?.setSelectList(deleteList.joinToString())
            mAdapter?.notifyDataSetChanged()
            // The title shows the count against a fixed 50. For example, 7 drafts gives the draft
            // string followed by "（7/50）".
            v.mDraftNumTV.text = "${
                v.mActivity.getString(
                    R.string.draft
                )
            }（${mList.size}/50）"

        }


        override fun onClick(view: View?) {
            when (view) {
                v.mCloseIV -> {
                    v.mActivity.onBackPressed()
                }
                // Leaving edit mode restores the header buttons, hides the checkboxes and drops
                // the whole selection.
                v.mCancelTV -> {
                    v.mCancelTV.visibility = View.GONE
                    v.mCloseIV.visibility = View.VISIBLE
                    v.mBottomLL.visibility = View.GONE
                    v.mEditTV.visibility = View.VISIBLE
                    v.mAllCB.isChecked = false
                    mAdapter?.setCheckShow(false)
                    deleteList.clear()
                    mAdapter?.notifyDataSetChanged()
                }
                v.mEditTV -> {
                    v.mCancelTV.visibility = View.VISIBLE
                    v.mCloseIV.visibility = View.GONE
                    v.mBottomLL.visibility = View.VISIBLE
                    v.mEditTV.visibility = View.GONE
                    mAdapter?.setCheckShow(true)
                    mAdapter?.notifyDataSetChanged()
                    // Select-all stays usable unless the only draft is the open one. For example,
                    // mCurDraftId "abc" with mList size 1 gives false, because that draft can
                    // never be chosen.
                    v.mAllCB.isEnabled = mAdapter?.mCurDraftId!!.isEmpty() || mList.size > 1
                }
                v.mAllCB -> {
                    // A CheckBox has already toggled isChecked when its click listener runs. The
                    // box is disabled while the selection is rebuilt and enabled again at the end.
                    v.mAllCB.isEnabled = false
                    if (v.mAllCB.isChecked) {

                        v.mDeleteTV.setTextColor(Color.parseColor("#FF4A4A"))
                        deleteList.clear()
                        deleteList.addAll(mList)
                        // Finds the open draft so it can be left out of select-all. Example: 5
                        // drafts with the open one included leaves 4 in deleteList, which matches
                        // the check against mList.size - 1.
                        var finder = -1
                        deleteList.forEachIndexed { index, draft ->
                            if (draft.id == mAdapter?.mCurDraftId) {
                                finder = index
                            }
                        }
                        if (finder != -1) {
                            deleteList.removeAt(finder)
                        }
                    } else {
                        v.mDeleteTV.setTextColor(Color.parseColor("#BCBCBC"))
                        deleteList.clear()
                    }
                    mAdapter?.setSelectList(deleteList.joinToString())
                    mAdapter?.notifyDataSetChanged()
                    v.mAllCB.isEnabled = true
                }
                v.mDeleteTV -> {
                    // Delete does nothing when no draft is selected.
                    if (deleteList.size > 0) {
                        // The deletion lives in the lambda passed to the dialog, so the UI reset
                        // below happens only as part of it.
                        val deleteDialog = DeleteItemDialog(v.mActivity as AppCompatActivity) {
                            // Rows leave the shown list first. Then every selected object is
                            // deleted in one transaction on a Realm instance that use closes
                            // afterwards.
                            mList.removeAll(deleteList)
                            Realm.getDefaultInstance().use { realm ->
                                realm.executeTransaction {
                                    deleteList.forEach { draft ->
                                        draft.deleteFromRealm()
                                    }
                                }
                            }
                            v.mAllCB.isChecked = false
                            v.mDeleteTV.setTextColor(Color.parseColor("#BCBCBC"))
                            mAdapter?.setCheckShow(false)
                            // The adapter receives the pruned list, and edit mode is closed just
                            // as Cancel closes it.
                            mAdapter?.refreshAdapter(mList)
                            deleteList.clear()
                            v.mBottomLL.visibility = View.GONE
                            v.mCancelTV.visibility = View.GONE
                            v.mCloseIV.visibility = View.VISIBLE
                            v.mEditTV.visibility = View.VISIBLE
                            // Other listeners are told through the EventBus string event
                            // "refreshDraft" that the drafts changed.
                            EventBus.getDefault().post("refreshDraft")
                        }
                        deleteDialog.setContentShow(v.mActivity.getString(R.string.draft_delete_cannot_restore_tip))
                        deleteDialog.show()
                    }
                }
            }
        }
    }
}
