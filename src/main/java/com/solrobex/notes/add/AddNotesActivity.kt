/*
 * Builds the screen for creating a note or editing one passed in the "notemodify" extra, and
 * submits it through the presenter as an add or an update. Start date, end date and the date sent
 * for a new note are kept as yyyy-MM-dd strings. The quick buttons (today, tomorrow, the day
 * after) set all three at once, while the custom range uses a date-only picker whose callback
 * branches on timeType. timeSpanNum holds the range's length in whole days, so moving the start
 * can carry the end along. setOldNoteContent runs once in onCreate to load an existing note as
 * either a read-only view or a prefilled form, and the clear* helpers reset a button group's
 * highlight before one button is marked.
 */
package com.solrobex.notes.add

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.CalendarListDataEntity
import com.solrobex.utils.sdfX
import com.solrobex.widget.TimePickerBuilder
import com.solrobex.widget.TimePickerView
import cn.tortaren.www.frame.util.showToast
import java.text.SimpleDateFormat
import java.util.Calendar

class AddNotesActivity : KrorainaBaseActivity<AddNotesContract.NotesPresenter, AddNotesContract.NotesView>(), AddNotesContract.NotesView {
    /**
     * The getter is renamed because its default JVM name, getMActivity, would clash with the
     * explicit override below. The lazy value is just this activity.
     */
    @get:JvmName("mActivityValue") private val mActivity: AddNotesActivity by lazy { this }
    override fun getMActivity() = mActivity
    /**
     * Number passed in the homeNotesNum extra, or 0 when the extra is absent. It is renamed for
     * the same getter clash as mActivity.
     */
    @get:JvmName("mHomeNotesNumValue") private val mHomeNotesNum: Int by lazy { intent.getIntExtra("homeNotesNum", 0) }
    override fun getMHomeNotesNum() = mHomeNotesNum
    /**
     * Must stay declared above startTime, endTime and eventTimeString. Property initializers run
     * in source order, and those fields call sdf.format while being built, so they would find it
     * uninitialized if it came later.
     */
    private var sdf =  SimpleDateFormat("yyyy-MM-dd")
    /**
     * Display format for date labels, without zero padding. It is always paired with a weekday
     * name taken from weekList.
     */
    private val sdfCN: SimpleDateFormat by lazy { SimpleDateFormat("yyyy年M月d日") }
    /**
     * Ordered Sunday first because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     * The labels subtract 1, so a Wednesday (4) reads index 3.
     */
    private val weekList: ArrayList<String> by lazy {
        arrayListOf(
            this.getString(R.string.sunday),
            this.getString(R.string.monday),
            this.getString(R.string.tuesday),
            this.getString(R.string.wednesday),
            this.getString(R.string.thursday),
            this.getString(R.string.friday),
            this.getString(R.string.saturday),
        )
    }   //星期几组

    /**
     * Created on first use, when a start or end label is tapped. The callback reads timeType,
     * which those taps set just before show, to decide which end of the range the picked day
     * replaces.
     */
    private val timePicker : TimePickerView by lazy {
        //时间选择器
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            val pickedTime = sdf.format(date)
            when (timeType) {
                1 -> {  //设置开始时间
                    eventTimeString = pickedTime
                    startTime = pickedTime
                    // Each date label is the display date, a space and the weekday name. The same
                    // expression is repeated for every date label in this class.
                    findViewById<AppCompatTextView>(R.id.noteStartTimeTV).text = sdfCN.format(sdf.parse(startTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(startTime) }[Calendar.DAY_OF_WEEK] - 1]

                    // timeSpanNum is -1 until a span has been measured, so a new note with no end
                    // picked yet keeps its end where it is. Example: with a span of 2, moving the
                    // start three days later moves the end three days later as well.
                    if (timeSpanNum >= 0) { //保持原有的时间跨度，同步修改结束时间
                        endTime = sdf.format(Calendar.getInstance().apply { time = sdf.parse(startTime); add(Calendar.DATE, timeSpanNum) }.time)
                        findViewById<AppCompatTextView>(R.id.noteEndTimeTV).text = sdfCN.format(sdf.parse(endTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(endTime) }[Calendar.DAY_OF_WEEK] - 1]
                    }
                    timePicker.dismiss()
                }
                2 -> {  //设置结束时间
                    // Dates compare through compareTo. An end before the start only shows the hint
                    // and leaves the picker open with nothing changed. An end on the same day as
                    // the start is accepted.
                    if (sdf.parse(pickedTime) < sdf.parse(startTime)) {   //开始时间比结束时间大
                        showToast(this, getString(R.string.note_add_time_choose_hint))
                    } else {
                        eventTimeString = pickedTime
                        endTime = pickedTime
                        // Recomputed after endTime is set, so a later change of start keeps this
                        // new length.
                        getTimeSpanNum()
                        findViewById<AppCompatTextView>(R.id.noteEndTimeTV).text = sdfCN.format(sdf.parse(endTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(endTime) }[Calendar.DAY_OF_WEEK] - 1]
                        timePicker.dismiss()
                    }
                }
            }
        }).setType(BooleanArray(6) { i : Int -> i<3 }).build()    //只显示年月日的选择器
    }

    override fun getPresenterInstance() = AddNotesContract.NotesPresenter(this)

    override fun getRequestInstance() = retrofit

    /**
     * Non-null only in edit mode. It decides both how setOldNoteContent lays out the screen and
     * whether submit calls updateCalendar or addCalendar.
     */
    var noteContent: CalendarListDataEntity? = null   //笔记修改内容
    /**
     * "1" and "0" are set by notesTypeView and sendTypeView. An edited note overwrites this value
     * with its own type.
     */
    var eventType = "1"   //笔记属性

    private var timeType = 1  //时间类型 1 开始 2 结束
    /**
     * Both ends start as today, so a new note defaults to a single-day range.
     */
    var startTime = sdf.format(Calendar.getInstance().time)   //笔记开始时间
    var endTime = sdf.format(Calendar.getInstance().time)   //笔记结束时间
    /**
     * The only date addCalendar receives. The quick buttons and both picker branches update it
     * together with startTime or endTime.
     */
    private var eventTimeString = sdf.format(Calendar.getInstance().time)   //笔记日期
    /**
     * -1 means no span has been measured yet. getTimeSpanNum replaces it with 0 or more.
     */
    private var timeSpanNum = -1   //时间段的计数
    var isTeamPublic = 0    //是否团队公开，1为公开，0为仅自己


    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_notes)

        // An absent extra means create mode. The value must be set before setOldNoteContent runs,
        // because that method reads it and looks up views in the layout set just above.
        noteContent = if (intent.getSerializableExtra("notemodify") != null) {
            intent.getSerializableExtra("notemodify") as CalendarListDataEntity
        } else {
            null
        }

        //我的笔记界面
        setOldNoteContent()

        // Closing goes through onBackPressed, so nothing is submitted.
        findViewById<AppCompatTextView>(R.id.closeView).setOnClickListener { onBackPressed() }  //关闭创建笔记界面
        // The range is checked again here, not only in the picker. The start branch can move the
        // start past an end it did not carry along when timeSpanNum is still -1.
        findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {   //提交保存
            //判断时间的选择，如果开始时间比结束时间大
            if (sdf.parse(endTime) < sdf.parse(startTime)) {   //开始时间比结束时间大
                showToast(this, getString(R.string.note_add_time_choose_hint))
                return@setOnClickListener
            }
            if (noteContent != null) {
                // updateCalendar gets no arguments, while addCalendar gets the type,
                // eventTimeString and the trimmed text.
                mPresenter.updateCalendar()
            } else {
                mPresenter.addCalendar(eventType, eventTimeString, findViewById<AppCompatEditText>(R.id.thingsView).text.toString().trim())
            }
        }

        //事件的输入框的function
        findViewById<AppCompatEditText>(R.id.thingsView).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Submit is enabled only for non-blank text, but the counter shows the untrimmed
            // length. Typing two spaces and then "ab" enables submit and shows 4/100.
            override fun afterTextChanged(s: Editable?) {
                findViewById<AppCompatTextView>(R.id.submitView).isEnabled = findViewById<AppCompatEditText>(R.id.thingsView).text.toString().trim().isNotEmpty()
                findViewById<AppCompatTextView>(R.id.thingsNumTV).text = "${findViewById<AppCompatEditText>(R.id.thingsView).text.toString().length}/100"
            }

        })

        //选择笔记属性
        findViewById<AppCompatTextView>(R.id.sendTypeView).setOnClickListener{
            // clearTypeView first repaints both type buttons, so only the tapped one stays
            // highlighted. This button selects "0".
            clearTypeView()
            eventType = "0"
            findViewById<AppCompatTextView>(R.id.sendTypeView).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.sendTypeView).setBackgroundResource(R.drawable.bg_corner_blue)
        }
        findViewById<AppCompatTextView>(R.id.notesTypeView).setOnClickListener {
            clearTypeView()
            eventType = "1"
            findViewById<AppCompatTextView>(R.id.notesTypeView).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.notesTypeView).setBackgroundResource(R.drawable.bg_corner_blue)
        }

        //选择时间
        findViewById<AppCompatTextView>(R.id.tomorrowTimeView).setOnClickListener {
            // Sets start, end and the sent date to the same day and hides the custom range through
            // clearTimeView. timeSpanNum is left as it was.
            clearTimeView()
            findViewById<AppCompatTextView>(R.id.tomorrowTimeView).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.tomorrowTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
            Calendar.getInstance().apply {
                add(Calendar.DATE, 1)
                sdf.format(time).also { eventTimeString = it; startTime = it; endTime = it }
            }
        }
        findViewById<AppCompatTextView>(R.id.afterTomorrowTimeView).setOnClickListener {
            clearTimeView()
            findViewById<AppCompatTextView>(R.id.afterTomorrowTimeView).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.afterTomorrowTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
            Calendar.getInstance().apply {
                // Same as the tomorrow button, but with an offset of two days.
                add(Calendar.DATE, 2)
                sdf.format(time).also { eventTimeString = it; startTime = it; endTime = it }
            }
        }
        findViewById<AppCompatTextView>(R.id.diyTimeView).setOnClickListener {
            // Keeps the current dates and only displays them. timeSelectLL stays visible until the
            // next clearTimeView call hides it again.
            clearTimeView()
            findViewById<AppCompatTextView>(R.id.diyTimeView).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.diyTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
            findViewById<AppCompatTextView>(R.id.noteStartTimeTV).text = sdfCN.format(sdf.parse(startTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(startTime) }[Calendar.DAY_OF_WEEK] - 1]
            findViewById<AppCompatTextView>(R.id.noteEndTimeTV).text = sdfCN.format(sdf.parse(endTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(endTime) }[Calendar.DAY_OF_WEEK] - 1]
            findViewById<LinearLayoutCompat>(R.id.timeSelectLL).visibility = View.VISIBLE
        }

        //设置DIY的开始时间
        findViewById<AppCompatTextView>(R.id.noteStartTimeTV).setOnClickListener {
            // Tells the picker callback to take the start branch. The keyboard is closed before
            // the picker opens on the current start day.
            timeType = 1
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<AppCompatTextView>(R.id.diyTimeView).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            timePicker.setDate(Calendar.getInstance().apply { time = sdf.parse(startTime) })
            timePicker.show()
        }
        //设置DIY的结束时间
        findViewById<AppCompatTextView>(R.id.noteEndTimeTV).setOnClickListener {
            // Selects the end branch of the picker callback. The picker opens on the current end
            // day.
            timeType = 2
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<AppCompatTextView>(R.id.diyTimeView).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            timePicker.setDate(Calendar.getInstance().apply { time = sdf.parse(endTime) })
            timePicker.show()
        }

        //选择今日
        findViewById<AppCompatTextView>(R.id.todayTimeView).setOnClickListener {
            clearTimeView()
            findViewById<AppCompatTextView>(R.id.todayTimeView).setTextColor(Color.WHITE)
            // Uses the current day, with no offset, for all three dates.
            Calendar.getInstance().run { sdf.format(time).also { eventTimeString = it; startTime = it; endTime = it } }
            findViewById<AppCompatTextView>(R.id.todayTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
        }

        findViewById<AppCompatTextView>(R.id.currentTeamTV).setOnClickListener {
            clearPublishSelectView()
            findViewById<AppCompatTextView>(R.id.currentTeamTV).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.currentTeamTV).setBackgroundResource(R.drawable.bg_corner_blue)
            // 1 marks the note team-public and 0 keeps it personal. These buttons sit in
            // publishSelectTeamLL, which setOldNoteContent shows only for certain roles.
            isTeamPublic = 1
        }
        findViewById<AppCompatTextView>(R.id.personTV).setOnClickListener {
            clearPublishSelectView()
            findViewById<AppCompatTextView>(R.id.personTV).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.personTV).setBackgroundResource(R.drawable.bg_corner_blue)
            isTeamPublic = 0
        }
    }

    /**
     * Called once from onCreate. It first converts the stored begin and end times through sdfX
     * into the yyyy-MM-dd form used everywhere else. It then picks one of two layouts: a read-only
     * view when the note is team-public and the user's teamRole is 1, otherwise a prefilled edit
     * form. In create mode it only decides whether the publish choice is offered.
     */
    private fun setOldNoteContent() {

        if (noteContent != null) {  //当传过来的笔记内容不为空时，那是修改笔记
            // Parsing and formatting again with sdf keeps just the day. Later equality checks and
            // getTimeSpanNum therefore compare whole days.
            startTime = sdf.format(sdfX.parse(noteContent!!.beginTime))
            endTime = sdf.format(sdfX.parse(noteContent!!.endTime))
            // Any tap on a date label sets timeType again before the picker opens.
            timeType = 2
            if (noteContent!!.userId == noteContent!!.originalUserId) {  //当这个笔记是自己录的
                findViewById<LinearLayoutCompat>(R.id.creatorLL).visibility = View.VISIBLE
            } else { //当这个笔记是别人录的
                findViewById<LinearLayoutCompat>(R.id.creatorLL).visibility = View.VISIBLE
                //展示修改人
                findViewById<LinearLayoutCompat>(R.id.editorLL).visibility = View.VISIBLE
            }
            findViewById<AppCompatTextView>(R.id.creatorTV).text = noteContent?.originalNickName
            findViewById<AppCompatTextView>(R.id.editorTV).text = noteContent?.userNickName

            // Measured from the loaded dates, so moving the start in the picker carries the end
            // along.
            getTimeSpanNum()

            // In the read-only case the type and quick-time rows are hidden and the fixed time
            // block is shown instead. Submit is also hidden, and the close button reads as return.
            if (noteContent!!.isTeamPublic == 1 && KrorainaApplication.userInfoEntity.teamRole == 1) {
                findViewById<LinearLayoutCompat>(R.id.noteTypeLL).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.timeTypeLL).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.timeCL).visibility = View.VISIBLE
                findViewById<View>(R.id.view4).visibility = View.VISIBLE
                findViewById<View>(R.id.view5).visibility = View.VISIBLE

                findViewById<AppCompatTextView>(R.id.closeView).text = getString(R.string.note_return)
                findViewById<AppCompatTextView>(R.id.submitView).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.editThingsLL).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.noteContentTV).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.noteContentTV).text = noteContent!!.things
                findViewById<AppCompatTextView>(R.id.beginTimeTV).text = sdfCN.format(sdf.parse(startTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(startTime) }[Calendar.DAY_OF_WEEK] - 1]
                findViewById<AppCompatTextView>(R.id.endTimeTV).text = sdfCN.format(sdf.parse(endTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(endTime) }[Calendar.DAY_OF_WEEK] - 1]

            } else {   //当不能查阅公开的日程安排
                findViewById<View>(R.id.view3).visibility = View.VISIBLE
                //展示创建与修改的空
                findViewById<View>(R.id.creatorEmptyView).visibility = View.VISIBLE
                findViewById<View>(R.id.editorEmptyView).visibility = View.VISIBLE
                // Drops every full-width colon from both titles, so a title that ends in one loses
                // it.
                findViewById<AppCompatTextView>(R.id.creatorTitleTV).text = findViewById<AppCompatTextView>(R.id.creatorTitleTV).text.toString().replace("：", "")
                findViewById<AppCompatTextView>(R.id.editorTitleTV).text = findViewById<AppCompatTextView>(R.id.editorTitleTV).text.toString().replace("：", "")
                //笔记属性
                eventType = noteContent!!.eventType
                // Copied from the note so that an update keeps its type and visibility unless the
                // user changes them.
                isTeamPublic = noteContent!!.isTeamPublic
                //内容
                findViewById<AppCompatEditText>(R.id.thingsView).setText(noteContent!!.things)
                findViewById<AppCompatTextView>(R.id.thingsNumTV).text = "${findViewById<AppCompatEditText>(R.id.thingsView).text.toString().length}/100"
                findViewById<AppCompatTextView>(R.id.submitView).isEnabled = true
                //操作
                findViewById<AppCompatTextView>(R.id.noteStartTimeTV).text = sdfCN.format(sdf.parse(startTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(startTime) }[Calendar.DAY_OF_WEEK] - 1]
                findViewById<AppCompatTextView>(R.id.noteEndTimeTV).text = sdfCN.format(sdf.parse(endTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(endTime) }[Calendar.DAY_OF_WEEK] - 1]

                //选择属性
                if (eventType == "0") {  //当笔记属性为秘密的时候
                    clearTypeView()
                    findViewById<AppCompatTextView>(R.id.sendTypeView).setTextColor(Color.WHITE)
                    findViewById<AppCompatTextView>(R.id.sendTypeView).setBackgroundResource(R.drawable.bg_corner_blue)
                }

                //首先让都时间重置
                clearTimeView()
                // clearTimeView has just reset all time buttons and hidden the range row. A
                // multi-day note always shows the custom range. A single-day note highlights
                // today, tomorrow or the day after when it matches, and otherwise falls back to
                // the custom range. Example: a one-day note dated two days ahead lights
                // afterTomorrowTimeView.
                if (startTime != endTime) { //当笔记时间是跨时间段时
                    findViewById<AppCompatTextView>(R.id.diyTimeView).setTextColor(Color.WHITE)
                    findViewById<AppCompatTextView>(R.id.diyTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
                    findViewById<AppCompatTextView>(R.id.noteStartTimeTV).text = sdfCN.format(sdf.parse(startTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(startTime) }[Calendar.DAY_OF_WEEK] - 1]
                    findViewById<AppCompatTextView>(R.id.noteEndTimeTV).text = sdfCN.format(sdf.parse(endTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(endTime) }[Calendar.DAY_OF_WEEK] - 1]
                    findViewById<LinearLayoutCompat>(R.id.timeSelectLL).visibility = View.VISIBLE
                } else {    //当是跨时间为0的时候
                    if (startTime == sdf.format(Calendar.getInstance().time)) {   //当是今天时间的时候
                        findViewById<AppCompatTextView>(R.id.todayTimeView).setTextColor(Color.WHITE)
                        findViewById<AppCompatTextView>(R.id.todayTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
                    } else {    //不是今天时间
                        if (startTime == sdf.format(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)) {    //当是明天时间的时候
                            findViewById<AppCompatTextView>(R.id.tomorrowTimeView).setTextColor(Color.WHITE)
                            findViewById<AppCompatTextView>(R.id.tomorrowTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
                        } else {    //不是明天的时间
                            if (startTime == sdf.format(Calendar.getInstance().apply { add(Calendar.DATE, 2) }.time)) { //是后天的时间
                                findViewById<AppCompatTextView>(R.id.afterTomorrowTimeView).setTextColor(Color.WHITE)
                                findViewById<AppCompatTextView>(R.id.afterTomorrowTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
                            } else {    //其他时间
                                findViewById<AppCompatTextView>(R.id.diyTimeView).setTextColor(Color.WHITE)
                                findViewById<AppCompatTextView>(R.id.diyTimeView).setBackgroundResource(R.drawable.bg_corner_blue)
                                findViewById<AppCompatTextView>(R.id.noteStartTimeTV).text = sdfCN.format(sdf.parse(startTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(startTime) }[Calendar.DAY_OF_WEEK] - 1]
                                findViewById<AppCompatTextView>(R.id.noteEndTimeTV).text = sdfCN.format(sdf.parse(endTime)) + " " + weekList[Calendar.getInstance().apply { time = sdf.parse(endTime) }[Calendar.DAY_OF_WEEK] - 1]
                                findViewById<LinearLayoutCompat>(R.id.timeSelectLL).visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // When editing, the publish choice is offered only to teamRole 2 or 3, and only
                // when the current user is the note's original author. In create mode the role
                // alone decides.
                if (KrorainaApplication.userInfoEntity.teamRole == 2 || KrorainaApplication.userInfoEntity.teamRole == 3) {
                    if (KrorainaApplication.userInfoEntity.id == noteContent?.originalUserId) {
                        //当这个用户能够选择展示公开全部
                        findViewById<LinearLayoutCompat>(R.id.publishSelectTeamLL).visibility = View.VISIBLE
                    }
                }
                // isTeamPublic was already copied above, so this step only highlights
                // currentTeamTV.
                if (noteContent?.isTeamPublic == 1) {
                    clearPublishSelectView()
                    findViewById<AppCompatTextView>(R.id.currentTeamTV).setTextColor(Color.WHITE)
                    findViewById<AppCompatTextView>(R.id.currentTeamTV).setBackgroundResource(R.drawable.bg_corner_blue)
                }
            }
        } else {    //当是新建笔记时
            if (KrorainaApplication.userInfoEntity.teamRole == 2 || KrorainaApplication.userInfoEntity.teamRole == 3) {
                //当这个用户能够选择展示公开全部
                findViewById<LinearLayoutCompat>(R.id.publishSelectTeamLL).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called after an end date is accepted and after a note is loaded. The start branch of the
     * picker reads its result.
     */
    private fun getTimeSpanNum() {
        // Whole days between start and end, rounded to the nearest day so a clock change hour is absorbed. Both
        // dates parse to midnight, so an end three days after the start gives 259200000 / 86400000
        // = 3, and the same day gives 0.
        timeSpanNum = Math.round((Calendar.getInstance().apply { time = sdf.parse(endTime) }.time.time - Calendar.getInstance().apply { time = sdf.parse(startTime)}.time.time) / 86400000.0).toInt()
    }

    /** 清空笔记属性选择 **/
    private fun clearTypeView() {
        // Only the look of the buttons changes. eventType is set by each caller.
        findViewById<AppCompatTextView>(R.id.sendTypeView).setTextColor(Color.parseColor("#7D7AF7"))
        findViewById<AppCompatTextView>(R.id.sendTypeView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<AppCompatTextView>(R.id.notesTypeView).setTextColor(Color.parseColor("#7D7AF7"))
        findViewById<AppCompatTextView>(R.id.notesTypeView).setBackgroundColor(Color.TRANSPARENT)
    }

    /** 清空时间选择 **/
    private fun clearTimeView() {
        findViewById<AppCompatTextView>(R.id.todayTimeView).setTextColor(Color.parseColor("#7d7af7"))
        findViewById<AppCompatTextView>(R.id.todayTimeView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<AppCompatTextView>(R.id.tomorrowTimeView).setTextColor(Color.parseColor("#7d7af7"))
        findViewById<AppCompatTextView>(R.id.tomorrowTimeView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<AppCompatTextView>(R.id.afterTomorrowTimeView).setTextColor(Color.parseColor("#7d7af7"))
        findViewById<AppCompatTextView>(R.id.afterTomorrowTimeView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<AppCompatTextView>(R.id.diyTimeView).setTextColor(Color.parseColor("#7d7af7"))
        findViewById<AppCompatTextView>(R.id.diyTimeView).setBackgroundColor(Color.TRANSPARENT)
        // Also hides timeSelectLL, so a caller that needs the custom range must show it again
        // afterwards, as diyTimeView does.
        findViewById<LinearLayoutCompat>(R.id.timeSelectLL).visibility = View.GONE
    }

    /** 清空公开范围选择 **/
    private fun clearPublishSelectView() {
        // Resets both publish buttons to the unselected colours without changing isTeamPublic.
        // Each caller sets that value itself.
        findViewById<AppCompatTextView>(R.id.currentTeamTV).setTextColor(Color.parseColor("#7d7af7"))
        findViewById<AppCompatTextView>(R.id.currentTeamTV).setBackgroundColor(Color.TRANSPARENT)
        findViewById<AppCompatTextView>(R.id.personTV).setTextColor(Color.parseColor("#7d7af7"))
        findViewById<AppCompatTextView>(R.id.personTV).setBackgroundColor(Color.TRANSPARENT)
    }
}
