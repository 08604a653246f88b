/*
 * Shows a user's live homepage: a RecyclerView laid out by a VirtualLayoutManager with a
 * DelegateAdapter, a collapsing app bar whose toolbar, menu icon and status bar switch style
 * between its fully expanded and fully collapsed ends, and a bottom-sheet dialog for sharing to
 * QQ, WeChat or the clipboard. The views, adapter list and user id are exposed as contract
 * properties for the presenter built in getPresenterInstance. Tapping the menu item has the
 * presenter fetch a share URL before the dialog opens, and each share target appends curUserId to
 * the presenter's URL. EventBus is registered in onCreate and unregistered in onDestroy, so
 * main-thread events can reset or update the presenter's data.
 */
package com.solrobex.live.homepage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFullScreenActivity
import cn.tortaren.www.frame.util.showToast

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.LiveInfoEntry
import com.solrobex.utils.bmpToByteArray
import com.luck.picture.lib.immersive.LightStatusBarUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.util.LinkedList

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class HomepageActivity : BaseFullScreenActivity<HomepageContract.HomepagePresenter, HomepageContract.HomepageView>(), HomepageContract.HomepageView {

    /**
     * Same object as this, returned by getMActivity for the contract.
     */
    private val mActivity: HomepageActivity = this

    /**
     * Each view lookup is lazy so it runs on first use, after onCreate has set the layout, not
     * during construction when no views exist.
     */
    override val mHomepageRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.homepageRV) }

    override val mNetworkStatusLayout: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.networkStatusLayout) }

    override val mHeadIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.headIV) }

    override val mNameTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.nameTV) }

    override val mTbHeadIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.tbHeadIV) }

    override val mTbHeadTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.tbHeadTV) }

    override val mLiveNumTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.liveNumTV) }

    override val mRefreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }

    /**
     * Holds the sub-adapters that feed mAdapter; created empty on first access.
     */
    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }

    val mLayoutManager: VirtualLayoutManager by lazy { VirtualLayoutManager(this) }

    override val mAdapter: DelegateAdapter by lazy { DelegateAdapter(mLayoutManager, true) }

    /**
     * Taken from the launching intent, falling back to an empty string when the extra is absent;
     * it is appended to every shared link.
     */
    override val curUserId: String by lazy { intent.getStringExtra("curUserId") ?: "" }

    /**
     * Stays null until onCreateOptionsMenu runs, so the offset listener may fire before any menu
     * exists.
     */
    var mMenu: Menu? = null

    /**
     * The end of the header (1 expanded, 2 collapsed) whose style, menu icon included, is applied.
     * Every layout of the header reports its offset again, and a new menu icon lays the bar out
     * again, so an end's style is applied once.
     */
    private var styledEnd = 0

    /**
     * Built on first access, which is initShareDialog in onCreate, so the click listeners are
     * attached before the dialog is ever shown.
     */
    val shareDialog: BottomSheetDialog by lazy {
        val dialog = BottomSheetDialog(this, R.style.inputDialog)
        dialog.setContentView(View.inflate(this, R.layout.dialog_share, null))
        dialog
    }

    override fun getPresenterInstance(): HomepageContract.HomepagePresenter {
        return HomepageContract.HomepagePresenter(this)
    }

    override fun getMActivity(): HomepageActivity {
        return mActivity
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_homepage)
        // Paired with the unregister in onDestroy; without it eventPost never receives events.
        EventBus.getDefault().register(this)
        initShareDialog()
        // The layout manager must be set before the DelegateAdapter built on it is attached.
        mHomepageRV.layoutManager = mLayoutManager
        mHomepageRV.adapter = mAdapter
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // i is the bar's vertical offset: 0 when fully expanded and negative while collapsing.
        // With a scroll range of 300, i = -300 picks the collapsed style, while i = -150 matches
        // neither branch and leaves the current style in place.
        findViewById<AppBarLayout>(R.id.hpAppBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
            if (i == 0) {
                // Skips restyling when the expanded style is already applied, since the listener
                // fires on every offset change.
                if (styledEnd == 1) return@OnOffsetChangedListener
                findViewById<LinearLayoutCompat>(R.id.topLL).alpha = 0f
                findViewById<Toolbar>(R.id.toolbar).navigationIcon = getDrawable(R.drawable.arrow_white)
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
                // styledEnd is set only once the menu icon could be changed, so an offset reported
                // before the menu exists is styled again on the next report.
                if (mMenu != null) {
                    (mMenu!!.findItem(R.id.more) as MenuItem).setIcon(R.mipmap.icon_live_more_white)
                    styledEnd = 1
                }
                findViewById<LinearLayoutCompat>(R.id.ll).setBackgroundColor(Color.WHITE)
                findViewById<View>(R.id.line).visibility = View.GONE
                // Passing false turns off the light status bar mode over the transparent expanded
                // header.
                LightStatusBarUtils.setLightStatusBar(this, false)
            } else if (abs(i) >= findViewById<AppBarLayout>(R.id.hpAppBarLayout).totalScrollRange) {
                if (styledEnd == 2) return@OnOffsetChangedListener
                findViewById<LinearLayoutCompat>(R.id.topLL).alpha = 1F
                findViewById<Toolbar>(R.id.toolbar).navigationIcon = getDrawable(R.drawable.arrow_black)
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#F9F9F9"))
                if (mMenu != null) {
                    (mMenu!!.findItem(R.id.more) as MenuItem).setIcon(R.mipmap.icon_topic_sort_more)
                    styledEnd = 2
                }
                findViewById<LinearLayoutCompat>(R.id.ll).setBackgroundColor(Color.parseColor("#F9F9F9"))
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                LightStatusBarUtils.setLightStatusBar(this, true)
            }
        })
        // The navigation arrow closes the screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_homepage, menu)
        // Kept for the offset listener, which swaps the more item's icon.
        mMenu = menu
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more -> {
                // On success this calls showShareDialog, which asks the presenter for the share
                // URL again and opens the dialog only if that second request also succeeds.
                getMPresenter().getShareUrl(success = { showShareDialog() }, fail = {
                    showToast(this, getString(R.string.live_get_share_url_failure))
                })
            }
        }
        // Returns true for every item, including ids other than more.
        return true
    }

    private fun showShareDialog() {
        getMPresenter().getShareUrl(success = {
            shareDialog.show()
        }, fail = {
            showToast(this, getString(R.string.live_get_share_url_failure))
        })
    }

    private fun initShareDialog() {
        // 分享到qq
        shareDialog.findViewById<LinearLayoutCompat>(R.id.shareToQQ)!!.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, mTbHeadTV.text.toString())
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, this.getString(R.string.live_i_am_in_loulan_waiting_for_you))
            // The link is the presenter's no-argument getShareUrl() result with curUserId
            // concatenated directly onto it.
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getMPresenter().getShareUrl() + curUserId)
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, getMPresenter().getAvatar().toString())
            bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "Kroraina")
            KrorainaApplication.tencentApi.shareToQQ(this, bundle, null)
            shareDialog.dismiss()
        }
        // 分享到微信
        shareDialog.findViewById<LinearLayoutCompat>(R.id.shareToWeChat)!!.setOnClickListener {
            val webPage = WXWebpageObject()
            // Same link as the QQ share: share URL plus curUserId.
            webPage.webpageUrl = getMPresenter().getShareUrl() + curUserId
            val message = WXMediaMessage(webPage) //构造对象
            message.title = mTbHeadTV.text.toString()  //填写标题
            message.description = this.getString(R.string.live_i_am_in_loulan_waiting_for_you) //填写描述
            // The thumbnail is set only when the presenter has a head bitmap; otherwise the
            // message goes out without one.
            getMPresenter().getHeadBitmap()?.let { message.thumbData = bmpToByteArray(it, true) } //填写缩略图
            val req = SendMessageToWX.Req()
            req.transaction = "KrorainaApp"
            req.message = message //填写微信消息对象
            KrorainaApplication.wxApi.sendReq(req as BaseReq?) //发送请求
            shareDialog.dismiss()
        }
        // 复制链接
        shareDialog.findViewById<LinearLayoutCompat>(R.id.copyUrl)!!.setOnClickListener {
            val cmbCopyUrl = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is null; only the link text is copied.
            cmbCopyUrl.setPrimaryClip(ClipData.newPlainText(null, getMPresenter().getShareUrl() + curUserId))
            shareDialog.dismiss()
            // The toast is shown after the dialog is dismissed.
            showToast(this, getString(R.string.live_copy_success))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(any: Any) {
        // Only these three exact strings reset the presenter's data; any other string is ignored.
        if (any is String && (any == "deleteLive" || any == "closeLive" || any == "goToLiveControl")) {
            getMPresenter().resetData()
        } else if (any is LiveInfoEntry) {
            // A LiveInfoEntry event goes to the presenter as an update instead of a reset.
            getMPresenter().updateData(any)
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
