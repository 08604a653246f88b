/*
 * Shows the upcoming notes, then the expired ones, as one flat list in which a date row comes
 * before each new day, and lets the user edit a note by tapping it or delete it by swiping it
 * open. Each list request refills its own backing list and then rebuilds the shared data list,
 * which the adapter, the swipe menu creator and the menu click listener all index by position. The
 * two requests run independently, so the first answer is shown on its own until the second
 * arrives. A successful delete only posts "refreshNotes" on EventBus and leaves data unchanged.
 */
package com.solrobex.notes.more

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.CalendarListDataEntity
import com.solrobex.api.CalendarListEntity
import com.solrobex.api.DefaultParameter
import com.solrobex.api.DeleteCalendarDataParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.notes.adapter.ExpireNotesNewAdapter
import com.solrobex.notes.add.AddNotesActivity
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus

class MoreNotesContract {
    interface MoreNotesView : BaseContract.BaseView {
        val mActivity: MoreNotesActivity
        val mRecyclerView: SwipeRecyclerView
    }

    /**
     * The upcoming notes, then the expired ones, each grouped under a date row (adapter type 0)
     * with the notes of that day (type 1). A note row swipes open a delete item; a tap edits it.
     */
    class MoreNotesPresenter(val v: MoreNotesView) : BaseContract.BasePresenter<MoreNotesView>(v) {
        /**
         * The raw server lists. Each one is replaced only by a successful answer in getList, so a
         * failed request keeps the rows it had before.
         */
        private val moreList = arrayListOf<CalendarListDataEntity>()
        private val expireList = arrayListOf<CalendarListDataEntity>()
        /**
         * Adapter positions index this list, so it must change only together with
         * notifyDataSetChanged, as showList does. It is internal so the swipe helpers below can
         * read rows by position.
         */
        internal val data = arrayListOf<CalendarListDataEntity>()

        override fun onCreateView() {
            v.mRecyclerView.layoutManager = LinearLayoutManager(v.mActivity)
            v.mRecyclerView.setSwipeMenuCreator(NoteSwipeMenuCreator(this))
            v.mRecyclerView.setOnItemMenuClickListener(NoteMenuClickListener(this))
            // A tap on a date row does nothing. Only note rows open the editor.
            v.mRecyclerView.setOnItemClickListener { _, position ->
                if (data[position].type == ExpireNotesNewAdapter.COMENT_TYPE) {
                    // The extra is the copy made in showList, so it carries type COMENT_TYPE and
                    // the note's full eventTime.
                    v.mActivity.startActivity(Intent(v.mActivity, AddNotesActivity::class.java).putExtra("notemodify", data[position]))
                }
            }
            // The adapter gets this same data list, so the in-place clear and refill in showList
            // is what it draws.
            v.mRecyclerView.adapter = ExpireNotesNewAdapter(data, v.mActivity)
            // Both answers go through showList, which always puts moreList before expireList, so
            // the order in which the answers arrive does not change the final order.
            getMoreCalendarList()
            getExpireCalendarList()
        }

        override fun onClick(view: View?) {
        }

        /** 即将到来的笔记 */
        fun getMoreCalendarList() = getList(moreList, v.getRequestInstance().create(KrorainaService::class.java).calendarMoreList(DefaultParameter()))

        /** 已过期的笔记 */
        fun getExpireCalendarList() = getList(expireList, v.getRequestInstance().create(KrorainaService::class.java).calendarBeforeList(DefaultParameter()))

        /**
         * The error and completion handlers are empty, so a failed or unsuccessful answer leaves
         * the screen as it was.
         */
        private fun getList(list: ArrayList<CalendarListDataEntity>, request: io.reactivex.rxjava3.core.Observable<CalendarListEntity>) {
            v.mActivity.sendRequest(false, {
                if (it is CalendarListEntity && it.succ && it.code == 200) {
                    list.clear()
                    list.addAll(it.data)
                    showList()
                }
            }, {}, {}, request)
        }

        private fun showList() {
            data.clear()
            // Example: notes timed "D1 09:00", "D1 15:00", "D2 08:00" give the rows header D1,
            // note, note, header D2, note.
            for (notes in arrayOf(moreList, expireList)) {
                // The day resets for each list, so the expired section starts with its own date
                // row even when it shares a day with the last upcoming note.
                var day = ""
                for (note in notes) {
                    // A null eventTime becomes "", which equals the starting day, so a leading
                    // note with no time gets no date row. A time with no space keeps the whole
                    // string.
                    val noteDay = note.eventTime.orEmpty().substringBefore(" ")
                    if (noteDay != day) {
                        day = noteDay
                        // A date row is a copy of the note with only the day kept, so it still
                        // carries the note's id. That is why the tap and swipe handlers check the
                        // type.
                        data.add(note.copy(eventTime = day, type = ExpireNotesNewAdapter.TIME_TYPE))
                    }
                    // This is a copy, so the raw lists are never given a type.
                    data.add(note.copy(type = ExpireNotesNewAdapter.COMENT_TYPE))
                }
            }
            v.mRecyclerView.adapter?.notifyDataSetChanged()
        }

        /**
         * The presenter does not remove the row itself. It sends the delete request and posts
         * "refreshNotes" only on a successful answer.
         */
        internal fun deleteNote(note: CalendarListDataEntity) {
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ && it.code == 200) {
                        EventBus.getDefault().post("refreshNotes")
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, {}, {}, v.getRequestInstance().create(KrorainaService::class.java).deleteCalendarList(DeleteCalendarDataParameter(note.id)))
        }
    }

    internal class NoteSwipeMenuCreator(private val presenter: MoreNotesPresenter) : SwipeMenuCreator {
        override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
            // Date rows get no swipe item.
            if (presenter.data[position].type != ExpireNotesNewAdapter.COMENT_TYPE) return
            rightMenu.addMenuItem(SwipeMenuItem(presenter.v.mActivity).apply {
                setText(R.string.delete)
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.RED)
                // The width is 70 dp converted to pixels with the screen density.
                setWidth((70 * presenter.v.mActivity.resources.displayMetrics.density).toInt())
                setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            })
        }
    }

    internal class NoteMenuClickListener(private val presenter: MoreNotesPresenter) : OnItemMenuClickListener {
        override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
            menuBridge.closeMenu()
            // adapterPosition indexes data, which is the same list the menu creator read when it
            // built this item.
            presenter.deleteNote(presenter.data[adapterPosition])
        }
    }
}
