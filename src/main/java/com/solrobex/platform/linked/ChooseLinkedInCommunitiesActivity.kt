/*
 * Lets the user pick LinkedIn pages for an OAuth user id and bind them in one request. On creation
 * the screen is set up and getLinkedInPages fetches the pages. On success they are appended to the
 * shared data list and a CommunitiesAdapter is built over it. Each row toggles the isCheck flag of
 * its page, and rows for authorized or in-use pages are greyed out and disabled. Submit runs
 * bindLinkedInPages, which sends the checked pages and, on success, returns RESULT_OK and closes.
 */
package com.solrobex.platform.linked

import android.content.Intent
import android.graphics.Color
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
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.LinkedInPageInfo
import com.solrobex.api.LinkedInPagesEntity
import cn.tortaren.www.frame.util.showToast

import org.greenrobot.eventbus.EventBus

import retrofit2.Retrofit

class ChooseLinkedInCommunitiesActivity : KrorainaBaseActivity<ChooseLinkedInCommunitiesContract.ChooseLinkedInCommunitiesPresenter,ChooseLinkedInCommunitiesContract.ChooseLinkedInCommunitiesView>(),ChooseLinkedInCommunitiesContract.ChooseLinkedInCommunitiesView {

    /**
     * Pages loaded from the server. The adapter reads them by position and row clicks flip isCheck
     * on them; bindLinkedInPages later filters on that flag.
     */
    private var data = arrayListOf<LinkedInPageInfo>()
    /**
     * Read from the launch intent on first use. A missing extra reaches both requests as an empty
     * string.
     */
    private val oauthUserId by lazy { intent.getStringExtra("oauthUserId") }
    /**
     * Created on first use and shown only while the bind request runs.
     */
    private val mLoadingDialog by lazy {
        LoadingFragmentDialog.getInstance(getString(R.string.bind_loading))
    }

    override fun onDestroy() {
        // Posted before super.onDestroy on every exit, whether a bind succeeded, failed or never
        // happened, so subscribers to this string event are told each time the screen closes.
        EventBus.getDefault().post("refreshPlatform")
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_choose_community)
        setTitle(getString(R.string.add_linked))
        findViewById<AppCompatTextView>(R.id.tipView1).text = getString(R.string.linked_hint_01)
        findViewById<AppCompatTextView>(R.id.tipView2).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.cancelView).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.submitView).text = getString(R.string.authorize)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // The fetch starts before the listeners are set. The adapter is attached only when the
        // success callback arrives, so until then, or after a failure, the list shows nothing.
        getLinkedInPages()

        findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            // An empty Intent with RESULT_CANCELED reports that nothing was bound.
            setResult(RESULT_CANCELED, Intent())
            onBackPressed()
        }

        findViewById<AppCompatTextView>(R.id.submitView).setOnClickListener {
            bindLinkedInPages()
        }
    }

    /**
     * An inner class, so it reads the activity's data list directly. It is built only after the
     * pages have loaded.
     */
    private inner class CommunitiesAdapter : BaseRecyclerViewAdapter(data) {
        override fun getLayoutResource(): Int {
            return R.layout.adapter_communities
        }

        /**
         * Row views are reused, so the first steps reset the tip, name color, enabled state and
         * checkbox filter. An earlier authorized or in-use row may have changed any of them.
         */
        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.haveTipView).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.groupName).setTextColor(Color.parseColor("#303639"))
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).isEnabled = true
            Glide.with(holder.itemView.context).load(data[position].logo).circleCrop().error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face).into(holder.itemView.findViewById<AppCompatImageView>(R.id.groupImg))
            // The organization flag picks between the company-page and personal-page labels.
            holder.itemView.findViewById<AppCompatTextView>(R.id.groupId).text = if (data[position].linkedinOrganization) "公司主页" else "个人主页"
            holder.itemView.findViewById<AppCompatTextView>(R.id.groupName).text = data[position].nickName

            if (data[position].isCheck) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_check)
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_uncheck)
            }

            // Flips the icon and the page's isCheck together. Android does not perform clicks on a
            // disabled view, so this does nothing on rows disabled below. The isEnabled reset
            // above re-enables a reused row.
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).setOnClickListener {
                val page = data[position]
                if (page.isCheck) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_uncheck)
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_check)
                }
                page.isCheck = !page.isCheck
            }

            // restore full color of the check box
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).apply {
                var colorMatrix = ColorMatrix().apply {
                    setSaturation(1f)
                }
                colorFilter = ColorMatrixColorFilter(colorMatrix)
            }

            // The branches are checked in order, so a page that is both authorized and in use
            // shows only the authorized state.
            if (data[position].authorized) {
                // An authorized page is kept checked, with its icon set, before the row is
                // disabled.
                data[position].isCheck = true
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).setImageResource(R.mipmap.icon_check)

                holder.itemView.findViewById<AppCompatTextView>(R.id.haveTipView).text = "(已授权)"
                holder.itemView.findViewById<AppCompatTextView>(R.id.groupName).setTextColor(Color.parseColor("#999999"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.haveTipView).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).isEnabled = false
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).apply {
                    var colorMatrix = ColorMatrix().apply {
                        // Saturation 0 draws the checkbox icon in greyscale.
                        setSaturation(0f)
                    }
                    colorFilter = ColorMatrixColorFilter(colorMatrix)
                }

            } else if (data[position].inUse) {
                // An in-use page is greyed and disabled like an authorized one, but it keeps
                // whatever check state it had.
                holder.itemView.findViewById<AppCompatTextView>(R.id.haveTipView).text = "(已占用)"
                holder.itemView.findViewById<AppCompatTextView>(R.id.groupName).setTextColor(Color.parseColor("#999999"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.haveTipView).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.groupLayout).isEnabled = false
                holder.itemView.findViewById<AppCompatImageView>(R.id.checkBox).apply {
                    var colorMatrix = ColorMatrix().apply {
                        setSaturation(0f)
                    }
                    colorFilter = ColorMatrixColorFilter(colorMatrix)
                }

            } else if (data[position].frozen) {
                // A frozen page only gets its label and a grey name; its row stays enabled and its
                // checkbox keeps full color.
                holder.itemView.findViewById<AppCompatTextView>(R.id.haveTipView).text = "(已冻结)"
                holder.itemView.findViewById<AppCompatTextView>(R.id.groupName).setTextColor(Color.parseColor("#999999"))
                holder.itemView.findViewById<AppCompatTextView>(R.id.haveTipView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Collects the checked pages in list order. With none checked it shows a toast and sends
     * nothing. Otherwise it shows the loading dialog and posts the pages with the OAuth user id.
     */
    private fun bindLinkedInPages() {
        val checkData = arrayListOf<LinkedInPageInfo>()
        data.forEach {
            if (it.isCheck) {
                checkData.add(it)
            }
        }

        if (checkData.size==0){
            showToast(this, getString(R.string.choose_linkedin_group))
            return
        }

        mLoadingDialog.show(supportFragmentManager, "loading")
        sendRequest(this,false,{
            // Success needs both succ and code 200; any other EmptyEntity shows the server's
            // message. A response of another type is ignored here.
            if (it is EmptyEntity){
                if (it.succ && it.code == 200){
                    showToast(this, getString(R.string.personal_center_authorize_success))
                    val intent = Intent()
                    // Returns the platform extra the screen was started with, or an empty string
                    // if there was none.
                    intent.putExtra("platform", getIntent().getStringExtra("platform") ?: "")
                    setResult(RESULT_OK, intent)
                    onBackPressed()
                }else{
                    showToast(this, it.msg)
                }
            }
        },{
            // Called when the request fails; the next callback closes the loading dialog.
            showToast(this, getString(R.string.personal_center_authorize_failure))
        },{
            mLoadingDialog.dismiss()
        },retrofit.create(KrorainaService::class.java).bindLinkedInPages(oauthUserId ?:"",checkData))
    }

    /**
     * Appends the returned pages to data and attaches a new adapter. A failed request, or a
     * response without succ and code 200, leaves the list without an adapter.
     */
    private fun getLinkedInPages() {
        sendRequest(this,false,{
            if (it is LinkedInPagesEntity){
                if (it.succ && it.code == 200){
                    data.addAll(it.data)
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = CommunitiesAdapter()
                }
            }
        },{

        },{

        },retrofit.create(KrorainaService::class.java).getLinkedInPages(oauthUserId ?:""))
    }


    /**
     * Supplies the presenter the base activity uses, with this activity as its view.
     */
    override fun getPresenterInstance(): ChooseLinkedInCommunitiesContract.ChooseLinkedInCommunitiesPresenter {
        return ChooseLinkedInCommunitiesContract.ChooseLinkedInCommunitiesPresenter(this)
    }

    /**
     * Gives the base class the same retrofit instance used here to create KrorainaService.
     */
    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

}
