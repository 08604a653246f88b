/*
 * Drives the My Team screen: it fills a sectioned team list from the server, filters it by the
 * search box, and opens a dialog for creating a new team within the user's quota. MyTeamView
 * supplies the activity, and MyTeamPresenter looks up every widget through it. Its onCreateView
 * must run first, because it builds the dialog, wires the listeners, attaches the adapter and
 * loads the list. getTeams rebuilds the shared mData list and the adapter's bottomLinePos
 * together, and records how many teams the user created in myCreateTeamNum. The create buttons
 * compare that count with the TEAM quota, and a successful createTeam reloads the list, which
 * refreshes the count.
 */
package com.solrobex.team

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.CreateTeamParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MyTeamsEntity
import com.solrobex.api.SearchTeamParameter
import com.solrobex.api.TeamInfoEntity
import com.solrobex.team.adapter.MyTeamAdapter
import com.solrobex.utils.isFastDoubleClick
import com.tencent.mm.opensdk.utils.Log
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * Groups the view contract and its presenter for the team screen.
 */
class MyTeamContract {

    /**
     * Any view for this presenter must return the hosting MyTeamActivity, since every widget
     * lookup and every request goes through it.
     */
    interface MyTeamView : BaseContract.BaseView {
        fun getMActivity(): MyTeamActivity
    }

    /**
     * Serves as the click listener for the back button, both create buttons and the dialog's
     * cancel and create buttons, and tells them apart in onClick.
     */
    class MyTeamPresenter(val v: MyTeamView) : BaseContract.BasePresenter<MyTeamView>(v),
        View.OnClickListener {

        /**
         * Flat list shown by the adapter: for each non-empty group, a header entry of type
         * TEAM_TYPE followed by that group's teams, in the order created, joined, disabled,
         * frozen.
         */
        private val mData = ArrayList<TeamInfoEntity>()
        /**
         * Created on first use from mData and the activity, so initAdapter and getTeams must not
         * run before the view can return its activity.
         */
        private val mMyTeamAdapter: MyTeamAdapter by lazy { MyTeamAdapter(mData, v.getMActivity()) }

        /**
         * Inflated once with no parent and reused for every showing of the create dialog, so the
         * typed name and the button state carry over between showings unless they are cleared.
         */
        private val createTeamView: View by lazy { LayoutInflater.from(v.getMActivity()).inflate(R.layout.dialog_create_team, null, false) }
        private var createTeamDialog: AlertDialog? = null
        /**
         * Resolved when the presenter is constructed, so the activity must already be available at
         * that time.
         */
        val imm: InputMethodManager = v.getMActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        /**
         * Count of teams in the created group of the last successful response that had any teams;
         * starts at 0 and is reassigned only when at least one group is non-empty.
         */
        var myCreateTeamNum: Int = 0


        /**
         * Set to true after a team is created successfully; nothing here resets it.
         */
        var isCreateTeam = false

        /**
         * Order matters: the dialog is built before initListener, and the list is loaded last with
         * isFirst true, so an empty result switches the screen to the empty layout.
         */
        override fun onCreateView() {
            v.getMActivity().findViewById<AppCompatTextView>(R.id.operateTV).visibility = View.VISIBLE
            v.getMActivity().findViewById<AppCompatTextView>(R.id.operateTV).text = v.getMActivity().getString(R.string.new_create_team)
            v.getMActivity().findViewById<AppCompatTextView>(R.id.newCreateTeamTV).text = v.getMActivity().getString(R.string.new_create_team)
            createTeamDialog = AlertDialog.Builder(v.getMActivity(), R.style.SendChooseTypeDialogTheme).setView(createTeamView).create()
            // The create button starts disabled and gray; the name field's watcher enables it once
            // a non-blank name is typed.
            createTeamView.findViewById<AppCompatTextView>(R.id.createView).isEnabled = false
            createTeamView.findViewById<AppCompatTextView>(R.id.createView).setTextColor(Color.GRAY)
            // Users whose permission list lacks "team" see neither create entry, so they cannot
            // open the create dialog.
            if (!KrorainaApplication.userInfoEntity.allPerms.contains("team")) {
                v.getMActivity().findViewById<AppCompatTextView>(R.id.newCreateTeamTV).visibility = View.GONE
                v.getMActivity().findViewById<AppCompatTextView>(R.id.operateTV).visibility = View.GONE
            }

            initListener()
            initAdapter()
            getTeams(true)
        }

        fun initListener() {
            v.getMActivity().findViewById<AppCompatTextView>(R.id.topTitleTV).text = v.getMActivity().getString(R.string.my_team)
            v.getMActivity().findViewById<AppCompatImageView>(R.id.returnIV).setOnClickListener(this)
            v.getMActivity().findViewById<AppCompatTextView>(R.id.operateTV).setOnClickListener(this)
            v.getMActivity().findViewById<AppCompatTextView>(R.id.newCreateTeamTV).setOnClickListener(this)
            createTeamView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener(this)
            createTeamView.findViewById<AppCompatTextView>(R.id.createView).setOnClickListener(this)
            v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Reloads the list when the search text is cleared; non-empty text waits for the
                // keyboard's search action instead.
                override fun afterTextChanged(it: Editable?) {
                    Log.v("TAG", "addTextChangedListener it=$it")
                    if (it != null && it.length == 0) {
                        getTeams()
                    }
                }
            })

            // The field is made non-focusable while the create dialog opens, so a tap on it has to
            // restore focus and the keyboard.
            v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).setOnClickListener {
                /**
                 * 输入框被点击时 再次打开键盘
                 */
                openKeyboard()
            }

            createTeamView.findViewById<AppCompatEditText>(R.id.teamNameView).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(it: Editable?) {

                    Log.v("TAG", "teamNameView addTextChangedListener it=${it}" +
                            "   it.toString()=" + it.toString() +
                            " it.length=${it?.length} ")
                    // The trimmed length decides the button state, so a name of only spaces, such
                    // as "  ", gives 0 and keeps create disabled and gray.
                    var length = createTeamView.findViewById<AppCompatEditText>(R.id.teamNameView).text.toString().trim().length
                    createTeamView.findViewById<AppCompatTextView>(R.id.createView).isEnabled = length > 0

                    if (length > 0) {
                        createTeamView.findViewById<AppCompatTextView>(R.id.createView).setTextColor(Color.parseColor("#007DD9"))
                    } else {
                        createTeamView.findViewById<AppCompatTextView>(R.id.createView).setTextColor(Color.GRAY)
                    }
                }

            })

            /**
             * 监听键盘的回车/搜索键
             */
            v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Both the unspecified action and the search action run the query with the
                    // current text; returning true consumes the event, and other actions are
                    // passed on.
                    getTeams() //开始搜索
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Vertical list backed by the lazily created adapter.
         */
        fun initAdapter() {
            v.getMActivity().findViewById<RecyclerView>(R.id.teamRV).layoutManager = LinearLayoutManager(v.getMActivity())
            v.getMActivity().findViewById<RecyclerView>(R.id.teamRV).adapter = mMyTeamAdapter
        }


        /**
         * 隐藏软键盘
         */
        fun hideInput() {
            // Hides the keyboard through whichever view holds focus; with nothing focused, nothing
            // happens.
            if (v.getMActivity().currentFocus != null) {
                imm.hideSoftInputFromWindow(v.getMActivity().currentFocus!!.windowToken, 0)
            }

        }

        /**
         * 弹出软键盘
         */
        private fun openKeyboard() {
            //只有设置这两个属性true 才能弹出软键盘
            v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).isFocusable = true
            // Undoes the isFocusable = false set when the create dialog was opened, then requests
            // focus so the keyboard has a target.
            v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).isFocusableInTouchMode = true
            v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).requestFocus()
            //显示软键盘
            imm.showSoftInput(v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET), InputMethodManager.SHOW_FORCED)
        }


        /**
         * Identifies the clicked view by comparing it with views found by id in the activity or in
         * the dialog layout.
         */
        override fun onClick(view: View?) {
            if (view == v.getMActivity().findViewById<AppCompatImageView>(R.id.returnIV)) {
                v.getMActivity().onBackPressed()
            } else if (view == v.getMActivity().findViewById<AppCompatTextView>(R.id.operateTV)
                    || view == v.getMActivity().findViewById<AppCompatTextView>(R.id.newCreateTeamTV)) {
                //数字字符串转int
                var number = (KrorainaApplication.userInfoEntity.userPackages[0].quotas["TEAM"] as String?)?.toInt() ?: 0

                /**
                 * quotas 其实就是上限的额度 如果当前用户创建的团队数 < quotas 说明可以继续创建
                 */
                if (myCreateTeamNum < number) {
                    // The TEAM quota is read as a string and parsed, and a missing value counts as
                    // 0; for example, a quota of "3" with 2 created teams opens the dialog, while
                    // 3 created teams shows the ceiling toast.
                    hideInput()

                    //弹框时隐藏键盘
                    v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).isFocusable = false
                    // Shown only after the keyboard is hidden and the search field loses
                    // focusability, so the keyboard does not stay up behind the dialog.
                    createTeamDialog?.show()
                } else {
                    showToast(v.getMActivity(), v.getMActivity().getString(R.string.create_team_number_ceiling))
                }

            } else if (view == createTeamView.findViewById<AppCompatTextView>(R.id.cancelView)) {
                // Clearing the name fires the name watcher, which disables the create button again
                // for the next showing.
                createTeamView.findViewById<AppCompatEditText>(R.id.teamNameView).setText("")
                createTeamDialog?.dismiss()
            } else if (view == createTeamView.findViewById<AppCompatTextView>(R.id.createView)) {
                // When isFastDoubleClick() returns true, the tap does nothing.
                if (isFastDoubleClick()) {
                }else {
                    Log.v("TAG", "点击了createTeamView.createView")

                    //数字字符串转int
                    var number = (KrorainaApplication.userInfoEntity.userPackages[0].quotas["TEAM"] as String?)?.toInt() ?: 0
                    /**
                     * quotas 其实就是上限的额度 如果当前用户创建的团队数 < quotas 说明可以继续创建
                     */
                    if (myCreateTeamNum < number) {
                        // The quota is checked again at create time, using the same rule as when
                        // the dialog was opened.
                        createTeam()
                    } else {
                        showToast(v.getMActivity(), v.getMActivity().getString(R.string.create_team_number_ceiling))
                    }
                }

            }
        }

        /**
         * 创建团队
         */
        private fun createTeam() {
            (v.getMActivity() as RxAppCompatActivity).sendRequest(false, {
                // The team name is read and trimmed while the request argument is built, before
                // sendRequest runs, so the third callback clearing the field does not change what
                // is sent.
                if (it is EmptyEntity) {
                    val createTeamEntity = it
                    if (createTeamEntity.succ) {
                        isCreateTeam = true
                        showToast(v.getMActivity(), v.getMActivity().getString(R.string.create_success))
                        createTeamDialog?.dismiss()
                        // Reloading after success updates myCreateTeamNum, so the next quota check
                        // works from the reloaded count.
                        getTeams()
                    } else {
                        showToast(v.getMActivity(), createTeamEntity.msg)
                    }
                }
            }, {
                // A request failure shows a generic toast and does not dismiss the dialog.
                showToast(v.getMActivity(), v.getMActivity().getString(R.string.request_failure))
            }, {
                createTeamView.findViewById<AppCompatEditText>(R.id.teamNameView).setText("")
            }, v.getRequestInstance().create(KrorainaService::class.java)
                    .createTeam(CreateTeamParameter(createTeamView.findViewById<AppCompatEditText>(R.id.teamNameView).text.toString().trim())))
        }

        /**
         * 获取团队列表
         */
        fun getTeams(isFirst: Boolean = false) {
            // Hides the keyboard and empties the adapter's group end positions, which are rebuilt
            // below together with mData.
            hideInput()
            mMyTeamAdapter.bottomLinePos.clear()
            // The trimmed search box text goes into SearchTeamParameter, so the returned lists
            // follow the current filter.
            val v = v
            (v.getMActivity() as RxAppCompatActivity).sendRequest(false, {
                if (it is MyTeamsEntity) {
                    val myTeams = it
                    if (myTeams.succ) {
                        mData.clear()
                        // When all four groups are empty, mData stays empty, and only the first
                        // load swaps in the empty layout; later searches with no match just show
                        // an empty list.
                        if (myTeams.data.created.size <= 0
                                && myTeams.data.joined.size <= 0
                                && myTeams.data.disabled.size <= 0
                                && myTeams.data.frozen.size <= 0) {
                            if (isFirst) {
                                v.getMActivity().findViewById<LinearLayoutCompat>(R.id.emptyLL).visibility = View.VISIBLE
                                v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).visibility = View.GONE
                                v.getMActivity().findViewById<RecyclerView>(R.id.teamRV).visibility = View.GONE
                            }
                        } else {
                            v.getMActivity().findViewById<LinearLayoutCompat>(R.id.emptyLL).visibility = View.GONE
                            v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).visibility = View.VISIBLE
                            v.getMActivity().findViewById<RecyclerView>(R.id.teamRV).visibility = View.VISIBLE

                            myCreateTeamNum = myTeams.data.created.size

                            // Each group adds a header, then its teams, then records the index of
                            // its last team in bottomLinePos; for example, 2 created and 1 joined
                            // give header 0, teams 1–2, header 3 and team 4, so bottomLinePos is
                            // [2, 4].
                            if (myTeams.data.created.size > 0) {
                                mData.add(TeamInfoEntity(teamViewType = MyTeamAdapter.TEAM_TYPE, teamTypeName = v.getMActivity().getString(R.string.created_team)))
                                mData.addAll(myTeams.data.created)
                                mMyTeamAdapter.bottomLinePos.add(mData.size - 1)
                            }
                            if (myTeams.data.joined.size > 0) {
                                mData.add(TeamInfoEntity(teamViewType = MyTeamAdapter.TEAM_TYPE, teamTypeName = v.getMActivity().getString(R.string.joined_team)))
                                mData.addAll(myTeams.data.joined)
                                mMyTeamAdapter.bottomLinePos.add(mData.size - 1)
                            }
                            if (myTeams.data.disabled.size > 0) {
                                mData.add(TeamInfoEntity(teamViewType = MyTeamAdapter.TEAM_TYPE, teamTypeName = v.getMActivity().getString(R.string.closed_team)))
                                mData.addAll(myTeams.data.disabled)
                                mMyTeamAdapter.bottomLinePos.add(mData.size - 1)
                            }
                            if (myTeams.data.frozen.size > 0) {
                                mData.add(TeamInfoEntity(teamViewType = MyTeamAdapter.TEAM_TYPE, teamTypeName = v.getMActivity().getString(R.string.frozen_team)))
                                mData.addAll(myTeams.data.frozen)
                                mMyTeamAdapter.bottomLinePos.add(mData.size - 1)
                            }
                        }

                        // Runs for empty and non-empty results alike, so after any successful
                        // response the list matches mData.
                        mMyTeamAdapter.notifyDataSetChanged()
                    } else {
                        showToast(v.getMActivity(), myTeams.msg)
                    }
                }
            }, {
                // A failure shows a toast and leaves mData as it was, so the rows from the
                // previous load remain.
                showToast(v.getMActivity(), v.getMActivity().getString(R.string.request_failure))
            }, {
            }, v.getRequestInstance().create(KrorainaService::class.java)
                    .getMyTeams(SearchTeamParameter(v.getMActivity().findViewById<AppCompatEditText>(R.id.searchTeamET).text.toString().trim())))
        }


    }
}
