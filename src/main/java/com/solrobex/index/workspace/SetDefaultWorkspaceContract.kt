/*
 * Lists the cached workspaces so the user can choose one, and saves that choice as the default on
 * the server. When the view is created, the presenter wires up the save button and loads the list.
 * It copies every cached entry whose workspaceType is not 0 into dataList, which the adapter
 * shows. Tapping save sends the adapter's selected id. On success it updates the cached user info
 * and leaves the screen. On failure it shows the server's message.
 */
package com.solrobex.index.workspace

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SetDefaultTeamParameter
import com.solrobex.api.WorkplaceListInfo
import com.solrobex.index.adapter.SetDefaultWorkspaceAdapter
import cn.tortaren.www.frame.util.showToast
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class SetDefaultWorkspaceContract {
    interface SetDefaultWorkspaceView : BaseContract.BaseView {
        val mActivity: SetDefaultWorkspaceActivity
        val mCloseToolBarView: Toolbar
        val mSaveTV: TextView
        val mWorkspaceRV: RecyclerView
    }

    class SetDefaultWorkspacePresenter(val v: SetDefaultWorkspaceView) : BaseContract.BasePresenter<SetDefaultWorkspaceView>(v) {
        /**
         * The adapter is given this same list object, so entries added here are the ones it shows.
         */
        val dataList: ArrayList<WorkplaceListInfo> by lazy {
            arrayListOf<WorkplaceListInfo>()
        }

        override fun onCreateView() {
            v.mSaveTV.setOnClickListener(this)
            getWorkplaceData()
        }

        /**
         * 获取工作空间的列表
         */
        private fun getWorkplaceData() {
            // If the cached list is null, nothing is added and the list shows no rows. dataList is
            // never cleared, so each call appends again. For example, cached types [0, 1, 2] give
            // two rows.
            KrorainaApplication.workplaceList?.let {
                it.forEach { info ->
                    if (info.workspaceType != 0) {
                        dataList.add(info)
                    }
                }
            }
            v.mWorkspaceRV.layoutManager = LinearLayoutManager(v.mActivity)
            v.mWorkspaceRV.adapter =
                SetDefaultWorkspaceAdapter(dataList, v.mActivity as AppCompatActivity)
        }

        /**
         * 设置默认的工作空间
         */
        private fun setDefaultTeam() {
            // Sends the request without the extra option, with the id the adapter has selected at
            // the moment of the tap.
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    // Replies that are not EmptyEntity are ignored, so no toast is shown and the
                    // screen stays open.
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            v.mActivity.showToast(v.mActivity.getString(R.string.index_set_success))
                            // The success path reads the adapter's selection again, so the cached
                            // default matches what was just saved.
                            KrorainaApplication.userInfoEntity.apply {
                                defaultWorkSpace =
                                    (v.mWorkspaceRV.adapter as SetDefaultWorkspaceAdapter).selectWorkplaceId
                            }
                            // The screen closes only after the cached user info is updated.
                            v.mActivity.onBackPressed()
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                },
                {},
                {},
                observables = arrayOf(
                    v.getRequestInstance().create(KrorainaService::class.java).setDefaultTeam(
                        SetDefaultTeamParameter((v.mWorkspaceRV.adapter as SetDefaultWorkspaceAdapter).selectWorkplaceId)
                    )
                )
            )
        }

        /**
         * Only the save view is handled. Clicks from any other view do nothing.
         */
        override fun onClick(view: View?) {
            when (view) {
                v.mSaveTV -> {
                    setDefaultTeam()
                }
            }
        }
    }
}
