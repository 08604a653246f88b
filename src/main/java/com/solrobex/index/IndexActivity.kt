package com.solrobex.index

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.BaseApplication
import cn.tortaren.www.frame.util.showToast
import com.luck.picture.lib.entity.LocalMedia
import com.mediabrowser.xiaxl.client.MusicManager
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.AudioPlayStateListEntry
import com.solrobex.api.CCTVClassifyEntity
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.CommentToPostDetailParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.api.OauthUserListEntity
import com.solrobex.api.RecordPlayListParameter
import com.solrobex.constant.commentNoReadNum
import com.solrobex.constant.isLogin
import com.solrobex.constant.linkedInCommentNoReadNum
import com.solrobex.constant.selectTeamName
import com.solrobex.constant.thirdLogin
import com.solrobex.constant.weiboCommentNoReadNum
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivityContract.IndexActivityPresenter
import com.solrobex.index.IndexActivityContract.IndexActivityView
import com.solrobex.index.fragment.ai.AIFragment
import com.solrobex.index.fragment.comment.CommentFragment
import com.solrobex.index.fragment.discover.DiscoverFragment
import com.solrobex.index.fragment.index.IndexFragment
import com.solrobex.index.fragment.mine.MineFragment
import com.solrobex.index.fragment.moment.MomentFragment
import com.solrobex.index.fragment.personal.PersonalCenterFragment
import com.solrobex.index.fragment.post.PostFragment
import com.solrobex.service.PushService
import com.solrobex.service.WebSocketService
import com.solrobex.utils.getAudioDownLoadData
import com.solrobex.utils.getAudioHistoryData
import com.solrobex.utils.getAudioListData
import com.solrobex.widget.MyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 首页：底部标签页（首页、发布、内容、评论、群组、AI、发现、我的）与工作空间抽屉。
 * 启动时依次同步应用状态、版本、权限、模块开关、工作空间、团队账号、央视频分类与未读数；
 * 绑定发布服务，持有播客播放器。
 */
class IndexActivity : KrorainaBaseActivity<IndexActivityPresenter, IndexActivityView>(), IndexActivityView {

    companion object {
        lateinit var mInstance: IndexActivity
        var mMusicManager: MusicManager? = null
        /** 播放器已载入的音频 id：同一条再次播放时从暂停处继续。 */
        private var mLoadedAudioId: String? = null
        lateinit var pushService: PushService
        val webSocketService = WebSocketService()

        var tempMineListDataEntity: MineListDataEntity? = null
        var mSpeed = 1.0f
        var sleepTimingPosition = 0
        val mAudioList: MutableMap<String, AudioInfoEntry> = LinkedHashMap()
        val mWaitingForPlayId: MutableList<String> = ArrayList()
        var pushContentPreparedId = ""
        var pushContentLockId = ""
        var mCCTVClassifyData: CCTVClassifyEntity? = null
        var currSelectTeamId = "false"
        var curCommentStateEntry: CommentStateEntry? = null
        var allNoRead = 0
        var examineNoRead = 0
        var systemNoRead = 0
        var groupNoRead = 0
        var fastReviewTop = 0
        val commentPageShownMap: MutableMap<String, Boolean> = HashMap()

        var isCanOneClickRelease = false
        var canOneClickRelease: Boolean
            get() = isCanOneClickRelease
            @JvmName("setCanOneClickReleaseValue") set(value) {
                isCanOneClickRelease = value
            }

        var currentInvitee = true
        @JvmName("setCurrentInviteeValue")
        fun setCurrentInvitee(value: Boolean) {
            currentInvitee = value
        }

        var createLive = false
        val isCreateLive: Boolean
            get() = createLive

        var fullScreen = false
        @JvmName("setFullScreenValue")
        fun setFullScreen(value: Boolean) {
            fullScreen = value
        }

        var liveCommentImgResource: List<LocalMedia>? = null
        @JvmName("setLiveCommentImgResourceValue")
        fun setLiveCommentImgResource(value: List<LocalMedia>?) {
            liveCommentImgResource = value
        }

        var liveCommentString = ""
        @JvmName("setLiveCommentStringValue")
        fun setLiveCommentString(value: String) {
            liveCommentString = value
        }

        private var liveMealExpiration = false
        fun isLiveMealExpiration() = liveMealExpiration
        fun setLiveMealExpiration(value: Boolean) {
            liveMealExpiration = value
        }

        var oAuthInfoChartListData: OauthUserListEntity? = null
        @JvmName("getOAuthInfoChartListDataValue")
        fun getOAuthInfoChartListData() = oAuthInfoChartListData
    }

    override val mActivity: IndexActivity by lazy { this }

    val fragments = ArrayList<Fragment>()

    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    var clickPostId: String? = null
    var mOldAudioInfoEntry: AudioInfoEntry? = null
    var oldAudioInfoEntry: AudioInfoEntry?
        get() = mOldAudioInfoEntry
        @JvmName("setOldAudioInfoEntryValue") set(value) {
            mOldAudioInfoEntry = value
        }

    fun setOldAudioInfoEntry(entry: AudioInfoEntry?) {
        mOldAudioInfoEntry = entry
    }

    private val tabTitles by lazy {
        arrayListOf(
            getString(R.string.index_tab_home), getString(R.string.index_tab_post),
            getString(R.string.index_tab_mine), getString(R.string.index_tab_comment),
            getString(R.string.index_tab_moment), getString(R.string.index_tab_ai),
            getString(R.string.index_tab_discover), getString(R.string.index_tab_personal)
        )
    }

    private val conn = PushServiceConnection()

    override fun getPresenterInstance(): IndexActivityPresenter {
        return IndexActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        mInstance = this
        setLayoutId(R.layout.activity_index)

        findViewById<RecyclerView>(R.id.workspaceRV).layoutManager = LinearLayoutManager(this)
        findViewById<AppCompatTextView>(R.id.nickView).text = selectTeamName

        EventBus.getDefault().register(this)
        PushService.startService(this, conn)
        initMusicAgent()
        initRealmData()
        getPlayStateList()
        KrorainaApplication.indexFragment = fragments
        updateViewPager()
        mPresenter.getAppStatus()
        mPresenter.getFacebookLatestCommentNum()
        mPresenter.getWsToken()
    }

    /** 登录失效或重新登录后待重建标签页（回到首页时按当时的登录状态重建）。 */
    private var rebuildOnResume = false

    override fun onResume() {
        super.onResume()
        if (rebuildOnResume) {
            rebuildOnResume = false
            updateViewPager()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        PushService.stopService()
        super.onDestroy()
    }

    /**
     * 重建标签页：每次调用都新建各页，使其按当前登录状态与工作空间加载数据。
     */
    fun updateViewPager() {
        val viewPager = findViewById<MyViewPager>(R.id.viewPager)
        val current = viewPager.currentItem
        fragments.clear()
        fragments.add(IndexFragment())
        fragments.add(PostFragment())
        fragments.add(MineFragment())
        fragments.add(CommentFragment())
        fragments.add(MomentFragment())
        fragments.add(AIFragment())
        fragments.add(DiscoverFragment())
        fragments.add(PersonalCenterFragment())
        if (viewPager.adapter == null) {
            viewPager.offscreenPageLimit = 1
            viewPager.adapter = IndexPagerAdapter()
            val navigator = CommonNavigator(this)
            navigator.isAdjustMode = true
            navigator.adapter = IndexNavigatorAdapter()
            val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
            magicIndicator.navigator = navigator
            ViewPagerHelper.bind(magicIndicator, viewPager)
        } else {
            // 重建时各页所需数据已取到：所有标签页都建好并一直留着（各页只在首个视图上绑定控件，拆掉重建的页会空白）
            viewPager.offscreenPageLimit = fragments.size
            // 新的适配器：旧页保存的状态不交给同一位置的新页
            viewPager.adapter = IndexPagerAdapter()
            findViewById<MagicIndicator>(R.id.magicIndicator).navigator?.notifyDataSetChanged()
            viewPager.currentItem = current
        }
    }

    /**
     * 退出登录：清除本地登录信息（与设置页退出登录相同）。
     */
    fun loginOut() {
        isLogin = false
        thirdLogin = false
        KrorainaApplication.userInfoEntity.id = ""
        KrorainaApplication.userInfoEntity.appToken = ""
        KrorainaApplication.mRecordPlayedList?.clear()
        KrorainaApplication.mAudioDownloadList?.clear()
    }

    /**
     * 登录是否已失效（接口返回 401/402 时由请求工具置位）。
     */
    fun isLoginExpiration(): Boolean = BaseApplication.loginExpiration

    /**
     * 工作空间名称：空 id 为个人空间，否则为列表中同 id 的团队名。
     */
    fun getWorkplaceTeamName(workplaceId: String): String {
        if (workplaceId.isEmpty() || workplaceId == "false") {
            return getString(R.string.single_workplace)
        }
        return KrorainaApplication.workplaceList?.find { it.id == workplaceId && it.workspaceType == 2 }?.teamName
            ?: getString(R.string.single_workplace)
    }

    /**
     * 当前工作空间在团队账号列表中的位置，没有时为 0（“全部”）。
     */
    fun getWorkplaceTeamPosition(): Int {
        val position = KrorainaApplication.mTeamWithSocialAccountEntity?.data?.indexOfFirst { it.id == workplaceId } ?: -1
        return if (position < 0) 0 else position
    }

    val workplaceTeamPosition: Int
        @JvmName("workplaceTeamPosition") get() = getWorkplaceTeamPosition()

    @JvmName("setClickPostIdValue")
    fun setClickPostId(id: String?) {
        clickPostId = id
    }

    // region 播客播放

    fun initMusicAgent() {
        if (mMusicManager == null) {
            mMusicManager = MusicManager(applicationContext)
            mLoadedAudioId = null
        }
    }

    /**
     * 播放当前音频：播放器已载入该条时继续播放，否则从其下载文件或在线地址开始。
     */
    fun playMedia() {
        initMusicAgent()
        val entry = KrorainaApplication.currAudioInfoEntry ?: return
        if (mLoadedAudioId == entry.id) {
            mMusicManager?.play()
        } else {
            mLoadedAudioId = entry.id
            mMusicManager?.playFromUri(KrorainaApplication.mAudioDownloadList?.get(entry.id) ?: entry.resourceUrl)
        }
    }

    fun pauseMedia() {
        mMusicManager?.pause()
    }

    /**
     * 检查该条音频是否仍可播放/下载，可以时执行 onChecked，否则提示服务端信息。
     */
    fun checkChannelItemState(id: String?, onChecked: () -> Unit) {
        sendRequest(false, ChannelItemCheckResult(this, onChecked), {}, {},
            retrofit.create(KrorainaService::class.java).checkChannelItem(CommentToPostDetailParameter(id ?: "")))
    }

    /**
     * 登录后取服务端的待播放列表。
     */
    fun getPlayStateList() {
        if (!isLogin()) {
            return
        }
        sendRequest(false, PlayStateListResult, {}, {},
            retrofit.create(KrorainaService::class.java).getAllPlayStateData(
                RecordPlayListParameter(100, 1),
                hashMapOf(
                    "X-Authorization-With" to KrorainaApplication.userInfoEntity.appToken.orEmpty(),
                    "c-app-ver" to "4.0.0",
                    "c-app-platform" to "android"
                )))
    }

    /**
     * 从本地库读出待播放列表、播放记录与离线下载列表。
     */
    fun initRealmData() {
        getAudioHistoryData { list ->
            if (KrorainaApplication.mRecordPlayedList == null) {
                KrorainaApplication.mRecordPlayedList = LinkedHashMap()
            }
            list.forEach { KrorainaApplication.mRecordPlayedList!![it.id] = it }
        }
        getAudioListData { list ->
            list.forEach {
                if (!mAudioList.containsKey(it.id)) {
                    mAudioList[it.id] = it
                    mWaitingForPlayId.add(it.id)
                }
            }
        }
        getAudioDownLoadData { list ->
            if (KrorainaApplication.mAudioDownloadList == null) {
                KrorainaApplication.mAudioDownloadList = HashMap()
            }
            list.forEach { entry -> entry.downloadPath?.let { KrorainaApplication.mAudioDownloadList!![entry.id] = it } }
        }
    }

    // endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String) {
            when (message) {
                "changeWorkplace" -> mPresenter.getMessageCount()
                "loginResult" -> {
                    rebuildOnResume = true
                    mPresenter.getAppStatus()
                    mPresenter.getFacebookLatestCommentNum()
                    mPresenter.getWsToken()
                }
                "loginOutResult" -> updateViewPager()
                // 登录失效：发起请求的页随后还要打开登录页，标签页等首页回到前台时再重建
                "loginExpiration402" -> {
                    loginOut()
                    rebuildOnResume = true
                }
                // 兑换成功页关闭：0 为首页，标签页数为个人中心（最后一页），-1 不切换
                else -> if (message.startsWith("exchangeSuccess:")) {
                    val page = message.substringAfter(':').toInt()
                    if (page >= 0) findViewById<MyViewPager>(R.id.viewPager).currentItem = minOf(page, fragments.lastIndex)
                }
            }
        } else if (message is MineListDataEntity || message is ContentSortByTopicEventEntity) {
            // 帖子详情中删除或取消的帖子从帖子列表移除
            fragments.filter { it.view != null }.forEach {
                if (it is PostFragment && message is MineListDataEntity) it.refreshDataForDelete(message)
                if (it is PostFragment && message is ContentSortByTopicEventEntity) it.refreshDialogDataForDelete(message)
                if (it is MineFragment && message is MineListDataEntity) it.refreshDataForDelete(message)
                if (it is MineFragment && message is ContentSortByTopicEventEntity) it.refreshDialogDataForDelete(message)
            }
        }
    }

    private inner class IndexPagerAdapter :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = fragments.size
        override fun getItem(position: Int) = fragments[position]
        override fun getItemPosition(`object`: Any) = POSITION_NONE
    }

    private inner class IndexNavigatorAdapter : CommonNavigatorAdapter() {
        override fun getCount() = fragments.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = SimplePagerTitleView(context)
            // 评论页标题带未读评论数（Facebook、LinkedIn、微博）
            val unread = commentNoReadNum + linkedInCommentNoReadNum + weiboCommentNoReadNum
            titleView.text = if (fragments[index] is CommentFragment && unread > 0) "${tabTitles[index]}($unread)" else tabTitles[index]
            titleView.normalColor = getColor(R.color.index_tab_normal)
            titleView.selectedColor = getColor(R.color.index_tab_selected)
            titleView.setOnClickListener { findViewById<MyViewPager>(R.id.viewPager).currentItem = index }
            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setColors(getColor(R.color.index_tab_selected))
            return indicator
        }
    }

    private class PushServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            pushService = (service as PushService.PushServiceBinder).getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    private class ChannelItemCheckResult(
        private val activity: IndexActivity,
        private val onChecked: () -> Unit
    ) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is EmptyEntity) {
                if (it.succ) {
                    onChecked()
                } else {
                    showToast(activity, it.msg)
                }
            }
        }
    }

    private object PlayStateListResult : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AudioPlayStateListEntry && it.succ) {
                it.data.list.forEach { entry ->
                    if (!mAudioList.containsKey(entry.id)) {
                        mAudioList[entry.id] = entry
                        mWaitingForPlayId.add(entry.id)
                    }
                }
            }
        }
    }
}
