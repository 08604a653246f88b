/*
 * Lets the user pick which of their VK communities to bind, then sends the choice to the backend.
 * onCreate asks VK for the communities the user administers and keeps only the open ones in data.
 * CommunitiesAdapter shows that list, and both its rows and the check-all control flip isCheck on
 * the shared items while keeping checkCount in step. Already bound communities arrive as a
 * serialized list, are held as JSON text, and are preselected and locked. Submit sends the checked
 * rows with oauthVKApp, and only confirming the success dialog clears isBindFailed, so every other
 * exit logs out of VK in onDestroy.
 */
package com.solrobex.platform.vk

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.OauthInfoEntity
import com.solrobex.api.OauthVKAppInfo
import com.solrobex.api.OauthVkAppParameter
import com.solrobex.api.OauthVkGroupParameter
import com.solrobex.api.VKCommunitiesInfo
import com.solrobex.api.VKCommunitiesInfoEntity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import cn.tortaren.www.frame.util.showToast
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.requests.VKRequest
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ChooseCommunitiesActivity: KrorainaBaseActivity<ChooseCommunitiesContract.ChooseCommunitiesPresenter, ChooseCommunitiesContract.ChooseCommunitiesView>(),
    ChooseCommunitiesContract.ChooseCommunitiesView {
    override fun getPresenterInstance() = ChooseCommunitiesContract.ChooseCommunitiesPresenter(this)

    override fun getRequestInstance() = getRetrofit()

    /**
     * Shared by the VK callback, both click handlers and the adapter; the isCheck flag on each
     * item is what submit reads as the selection.
     */
    private val data = ArrayList<VKCommunitiesInfo>()
    /**
     * JSON text of the already bound accounts; a group counts as bound when its id occurs as a
     * substring of this text, which drives both preselection and locking.
     */
    private var userOauthData = ""
    /**
     * Starts as a copy of userOauthData and is emptied by the first check-all click, after which
     * rebinding rows no longer auto-checks bound groups.
     */
    private var tempUserOauthData = ""
    /**
     * Count of items with isCheck set; compared with data.size to pick the check-all icon and what
     * a check-all click does.
     */
    private var checkCount = 0
    private var isHaveChecked = false
    private val mLoadingDialog: LoadingFragmentDialog by lazy {
        LoadingFragmentDialog.getInstance(getString(R.string.bind_loading))
    }
    private val hintDialog: PlatformQuotaTipDialog by lazy {
        PlatformQuotaTipDialog(
            this,
            getString(R.string.personal_center_authorize_success),
            0,
            getString(R.string.vkOauthSuccessHint)
        ) {
            // Only this path clears the flag, so onDestroy keeps the VK session only after the
            // server accepted the binding and the user confirmed the dialog.
            isBindFailed = false
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }.apply {
            setTopLayoutVisibility(View.VISIBLE)
            setCloseButtonVisibility(View.INVISIBLE)
            setTitleViewVisibility(View.VISIBLE)
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
            dialog.setCanceledOnTouchOutside(false)
        }
    }
    private var isBindFailed = true

    override fun onDestroy() {
        // Any exit that did not pass through the success dialog ends the VK session; the refresh
        // event is posted either way.
        if (isBindFailed) VK.logout()
        EventBus.getDefault().post("refreshPlatform")
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_choose_community)
        setTitle(getString(R.string.add_vk))
        val gson = Gson()
        // A missing extra becomes an empty list that serializes to "[]", so no group id matches
        // and nothing is preselected or locked.
        userOauthData = gson.toJson(if (intent.getSerializableExtra("userOauthData") == null) ArrayList<OauthInfoEntity>() else intent.getSerializableExtra("userOauthData") as ArrayList<OauthInfoEntity>)
        tempUserOauthData = userOauthData
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // On success, data is replaced and a new adapter is attached; a failure only prints the
        // stack trace and leaves the list empty.
        VK.execute(VKGroupRequest(VK.getUserId(), "admin"), object: VKApiCallback<ArrayList<VKCommunitiesInfo>>{
            override fun success(result: ArrayList<VKCommunitiesInfo>) {
                data.clear()
                data.addAll(result)
                findViewById<RecyclerView>(R.id.recyclerView).adapter = CommunitiesAdapter()
            }

            override fun fail(error: Exception) {
                error.printStackTrace()
            }
        })
        findViewById<LinearLayoutCompat>(R.id.checkAllLayout).setOnClickListener {
            // Clearing this stops rows from re-checking bound groups through callOnClick when
            // notifyDataSetChanged rebinds them.
            tempUserOauthData = ""
            // With 3 groups, 1 of them bound and all 3 checked, the click unchecks the other two
            // and checkCount becomes 1; in any other state every row is checked.
            if (checkCount == data.size) {
                // Already bound groups stay checked
                data.forEach { if (!userOauthData.contains(it.id)) it.isCheck = false }
                checkCount = data.count { it.isCheck }
                findViewById<AppCompatImageView>(R.id.checkAllBox).setImageResource(R.mipmap.icon_uncheck)
            } else {
                data.forEach { it.isCheck = true }
                checkCount = data.size
                findViewById<AppCompatImageView>(R.id.checkAllBox).setImageResource(R.mipmap.icon_check)
            }
            findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        }
        findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            isBindFailed = true
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {
            isHaveChecked = false
            data.forEach { if (it.isCheck) isHaveChecked = true }
            if (!isHaveChecked) {
                showToast(this, getString(R.string.choose_vk_group)); return@setOnClickListener
            }
            mLoadingDialog.show(supportFragmentManager, "loading")
            // The third callback hides the loading dialog shown just above.
            this.sendRequest(
                false,
                {
                    when (it) {
                        is OauthVKAppInfo -> if (it.succ) {
                            hintDialog.show()
                        } else {
                            isBindFailed = true
                            showToast(this, it.msg)
                        }
                    }
                },
                {
                    isBindFailed = true
                    showToast(this, getString(R.string.personal_center_authorize_failure))
                },
                {
                    mLoadingDialog.dismiss()
                },
                retrofit.create(KrorainaService::class.java).oauthVKApp(
                    OauthVkAppParameter(VK.getUserId().toString(), "", "", "VK", "", "", ArrayList<OauthVkGroupParameter>().apply {
                        data.forEach {
                            if (it.isCheck) add(OauthVkGroupParameter(it.id, it.name, it.name, "VK", it.photo_100, it.photo_100))
                        }
                    } )
                )
            )
        }
    }

    /**
     * count defaults to 100 and offset to 0, and onCreate sets neither, so one page of at most 100
     * communities is requested; extended=1 asks for full community objects.
     */
    private class VKGroupRequest(
        userId: Int = 0,
        filter: String? = null,
        offset: Int = 0,
        count: Int = 100
    ) : VKRequest<ArrayList<VKCommunitiesInfo>>("groups.get") {
        init {
            addParam("user_id", userId)
            addParam("filter", filter)
            addParam("offset", offset)
            addParam("count", count)
            addParam("extended", 1)
        }
        /**
         * Reads the response object into VKCommunitiesInfoEntity through Gson; if the response key
         * is absent, getJSONObject throws.
         */
        override fun parse(r: JSONObject): ArrayList<VKCommunitiesInfo> {
            val result = ArrayList<VKCommunitiesInfo>()
            // Keep only open communities
            Gson().fromJson(r.getJSONObject("response").toString(), VKCommunitiesInfoEntity::class.java).items.forEach {
                if (it.is_closed == "0") result.add(it)
            }
            return result
        }
    }

    private inner class CommunitiesAdapter : BaseRecyclerViewAdapter(data) {
        override fun getLayoutResource(): Int {
            return R.layout.adapter_communities
        }

        /**
         * Binds one row from data[position]; because views are recycled, the enabled state and
         * colour filter are reset before the bound-group rules apply.
         */
        override fun doThings(holder: BaseViewHolder, position: Int) {
            Glide.with(holder.itemView.context).load(data[position].photo_50)
                    .circleCrop().error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.groupImg))
            holder.itemView.findViewById<AppCompatTextView>(R.id.groupId).text = data[position].screen_name
            holder.itemView.findViewById<AppCompatTextView>(R.id.groupName).text = data[position].name
            if (data[position].isCheck) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_check)
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_uncheck)
            }
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).setOnClickListener {
                // The icon and checkCount follow the old isCheck before the flag is flipped, and
                // then the check-all icon is set from the new count.
                if (data[position].isCheck) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_uncheck)
                    checkCount -= 1
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_check)
                    checkCount += 1
                }
                data[position].isCheck = !data[position].isCheck
                if (checkCount == data.size) findViewById<AppCompatImageView>(R.id.checkAllBox).setImageResource(R.mipmap.icon_check) else findViewById<AppCompatImageView>(R.id.checkAllBox).setImageResource(R.mipmap.icon_uncheck)
            }
            // Full saturation undoes a grey filter left over from a bound row this view showed
            // earlier.
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setColorFilter(ColorMatrixColorFilter(ColorMatrix().apply {
                setSaturation(1.0f)
            }))
            // Groups already bound are preselected, then locked and greyed out
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).isEnabled = true
            // callOnClick goes through the listener above, so checkCount rises together with the
            // flag; the isCheck test keeps a rebind from unchecking the group again.
            if (tempUserOauthData.contains(data[position].id) && !data[position].isCheck) {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).callOnClick()
            }
            // Bound rows can't be toggled and their checkbox is greyed with zero saturation, and
            // check-all also leaves them checked.
            if (userOauthData.contains(data[position].id)) {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).isEnabled = false
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setColorFilter(ColorMatrixColorFilter(ColorMatrix().apply {
                    setSaturation(0.0f)
                }))
            }
        }
    }
}
