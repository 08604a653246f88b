/*
 * Defines the add-note screen's contract: the view exposes its AddNotesActivity, and the presenter
 * reads the time range, team flag, event type and edited note from it to build
 * AddCalendarDataParameter requests. addCalendar and updateCalendar each send one request through
 * sendRequest, tied to the activity. On success they show a toast, post "refreshNotes" on EventBus
 * and close the screen. On failure they show the server's msg. Their two other callbacks are
 * empty. The activity's startTime, endTime and isTeamPublic must be set before either call.
 */
package com.solrobex.notes.add

import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract

import com.solrobex.R
import com.solrobex.api.AddCalendarDataParameter
import com.solrobex.api.GetCalendarDetailEntity
import com.solrobex.api.KrorainaService
import com.solrobex.constant.workplaceId
import cn.tortaren.www.frame.util.showToast
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import org.greenrobot.eventbus.EventBus

class AddNotesContract {
    interface NotesView : BaseContract.BaseView {
        /**
         * The presenter casts this activity to RxAppCompatActivity for sendRequest, so it must
         * extend that class.
         */
        fun getMActivity(): AddNotesActivity
        fun getMHomeNotesNum(): Int
    }

    class NotesPresenter(val v: NotesView) : BaseContract.BasePresenter<NotesView>(v) {
        override fun onCreateView() {
        }

        override fun onClick(view: View) {

        }

        /**
         * 保存日历数据
         */
        fun addCalendar(eventType: String, eventTime: String, eventThings: String) {
            // The last argument is the service call built from getRequestInstance(), and the first
            // lambda handles its response.
            sendRequest(v.getMActivity() as RxAppCompatActivity, true, {
                // Responses of any other type are ignored, so no toast appears and the screen
                // stays open.
                if (it is GetCalendarDetailEntity) {
                    if (it.succ) {
                        showToast(v.getMActivity(), v.getMActivity().getString(R.string.note_save_success))
                        // On success the screen closes; as after updateCalendar, "refreshNotes"
                        // reloads the lists that show notes (the home's calendar).
                        EventBus.getDefault().post("refreshNotes")
                        v.getMActivity().onBackPressed()
                    } else {
                        showToast(v.getMActivity(), it.msg)
                    }
                }
            }, {

            }, {

            },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .addCalendar(
                        AddCalendarDataParameter(
                            eventType,
                            eventThings,
                            v.getMActivity().startTime,
                            v.getMActivity().endTime,
                            v.getMActivity().isTeamPublic,
                            workplaceId
                        )
                    )
            )
        }
        /**
         * 更新日历数据
         */
        fun updateCalendar(){
            // Uses the same success and failure handling as addCalendar, but it sends an update
            // that carries the note's id.
            sendRequest(v.getMActivity() as RxAppCompatActivity, true, {
                if (it is GetCalendarDetailEntity) {
                    if (it.succ) {
                        showToast(v.getMActivity(), v.getMActivity().getString(R.string.note_save_success))
                        EventBus.getDefault().post("refreshNotes")
                        v.getMActivity().onBackPressed()
                    } else {
                        showToast(v.getMActivity(), it.msg)
                    }
                }
            }, {

            }, {

            },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .updateCalendar(
                        AddCalendarDataParameter(
                            v.getMActivity().eventType,
                            v.getMActivity().findViewById<AppCompatEditText>(R.id.thingsView).text.toString()
                                .trim(),
                            v.getMActivity().startTime,
                            v.getMActivity().endTime,
                            v.getMActivity().isTeamPublic,
                            workplaceId,
                            v.getMActivity().noteContent?.id
                        )
                    )
            )
        }

    }

}
