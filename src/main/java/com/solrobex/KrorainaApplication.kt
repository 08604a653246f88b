/*
 * Starts the app process: it installs crash capture, sets up the Tencent, WeChat, TikTok, Douyin
 * and VK SDKs and the file downloader, opens Realm, and rebuilds the signed-in user from the
 * stored account record. App-wide state lives in the companion object, and onCreate must run
 * before mInstance, tencentApi, wxApi or userInfoEntity are read. Lifecycle callbacks count the
 * started activities so that audio on channelType "1" pauses when the last activity stops and
 * resumes when one starts again. It also runs two timers: a TimerUtil sleep countdown and a
 * one-second Rx ticker that writes the remaining playback time.
 */
package com.solrobex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import cn.tortaren.www.frame.api.HttpBaseUrlManager
import cn.tortaren.www.frame.ui.BaseApplication

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.liulishuo.filedownloader.FileDownloader
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.LoginUserInfoEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.OauthInfoEntity
import com.solrobex.api.TeamWithSocialAccountEntity
import com.solrobex.api.WorkplaceListInfo
import com.solrobex.constant.currTime
import com.solrobex.constant.enterAppTime
import com.solrobex.constant.login
import com.solrobex.constant.thirdLogin
import com.solrobex.crash.CrashHandler
import com.solrobex.index.IndexActivity
import com.solrobex.realm.AppRealmModule
import com.solrobex.realm.MyRealmMigration
import com.solrobex.realm.UserAccountInfoRealm
import com.solrobex.utils.setAudioSurplusTimeFormat
import com.solrobex.utils.TimerUtil
import com.mediabrowser.xiaxl.service.playback.MusicPlayback
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKTokenExpiredHandler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

class KrorainaApplication : BaseApplication() {


    /**
     * Returned by getLogTag, and isOpenLog below is returned by isOpenLog(); both overrides feed
     * BaseApplication, and logging stays off while the flag is false.
     */
    private val logTag: String = "Kroraina"
    private val isOpenLog: Boolean = false

    companion object {
        /**
         * Set in onCreate, so reading it earlier throws IllegalStateException from the notNull
         * delegate.
         */
        var mInstance: KrorainaApplication by Delegates.notNull()

        var isPushType = "-1"
        var isHaveTeam = false

        var mTeamWithSocialAccountEntity: TeamWithSocialAccountEntity? = null //当前用户团队状态对应的三方账号列表


        var isHavePodcastModule = true//是否有播客模块
        var isHaveLiveModule = true//是否有直播模块

        var listUserPlatformInfo: RealmList<OauthInfoEntity>? =
            null //用户授权绑定的平台集合

        var moduleCompetenceEntry =
            hashMapOf<String, Int>() //模块权限


        /**
         * Filled in onActivityStarted, with duplicates skipped, and emptied in
         * onActivityDestroyed, so it holds the activities that have started and are not yet
         * destroyed.
         */
        var activityList: ArrayList<Activity> = arrayListOf() //已启动的activity集合

        /**
         * Assigned in onCreate; reading it first throws UninitializedPropertyAccessException, and
         * the same holds for wxApi.
         */
        lateinit var tencentApi: Tencent

        lateinit var wxApi: IWXAPI

        /**
         * Holds the Realm query result from onCreate and stays null when no record matches this
         * app's uid.
         */
        var userInfoRealm: UserAccountInfoRealm? = null //只用来记录相关信息
        /**
         * Built in onCreate from the Realm record, or from empty strings when there is none, so it
         * is set after onCreate even when logged out.
         */
        lateinit var userInfoEntity: LoginUserInfoEntity
        var indexFragment: ArrayList<Fragment>? = null

        var isDouyinGotoShareOrReview = false //是否是进入要审核|分享页面
        var isWaitingForPlayList = false //是否等待播放列表更新


        var mRecordPlayedList: MutableMap<String, AudioInfoEntry>? = null
        var currAudioInfoEntry: AudioInfoEntry? = null
        var mAudioDownloadList: MutableMap<String, String>? = null
        var workplaceList: ArrayList<WorkplaceListInfo>? = null

        lateinit var douyinMineListDataEntity: MineListDataEntity //用户抖音个人主页数据

        /**草稿箱个数*/
        var draftNum: Int = 0

        var groupRole: String = ""

        var douyinUpdateControl: Boolean = true

        // 以上标志的另一种写法（调用方两种都用）
        var haveTeam: Boolean
            get() = isHaveTeam
            @JvmName("haveTeamValue") set(value) { isHaveTeam = value }
        var haveLiveModule: Boolean
            get() = isHaveLiveModule
            @JvmName("haveLiveModuleValue") set(value) { isHaveLiveModule = value }
        @JvmName("setHaveLiveModuleValue")
        fun setHaveLiveModule(value: Boolean) { isHaveLiveModule = value }
        var havePodcastModule: Boolean
            get() = isHavePodcastModule
            @JvmName("havePodcastModuleValue") set(value) { isHavePodcastModule = value }
        @JvmName("setHavePodcastModuleValue")
        fun setHavePodcastModule(value: Boolean) { isHavePodcastModule = value }
        @JvmName("isHaveLiveModuleValue") fun isHaveLiveModule() = isHaveLiveModule
        @JvmName("isHavePodcastModuleValue") fun isHavePodcastModule() = isHavePodcastModule
        @JvmName("isHaveTeamValue") fun isHaveTeam() = isHaveTeam
        var waitingForPlayList: Boolean
            get() = isWaitingForPlayList
            @JvmName("waitingForPlayListValue") set(value) { isWaitingForPlayList = value }
        @JvmName("setWaitingForPlayListValue")
        fun setWaitingForPlayList(value: Boolean) { isWaitingForPlayList = value }
        var douyinGotoShareOrReview: Boolean
            get() = isDouyinGotoShareOrReview
            @JvmName("douyinGotoShareOrReviewValue") set(value) { isDouyinGotoShareOrReview = value }
        @JvmName("setGroupRoleValue")
        fun setGroupRole(value: String) { groupRole = value }
        @JvmName("setModuleCompetenceEntryValue")
        fun setModuleCompetenceEntry(value: HashMap<String, Int>) { moduleCompetenceEntry = value }
        @JvmName("getUserInfoEntityValue")
        fun getUserInfoEntity() = userInfoEntity

    }

    /**
     * Every request starts from the RELEASE entry of HttpBaseUrlManager.
     */
    override fun getBaseRequestUrl(): String {
        return HttpBaseUrlManager.getBaseUrl(HttpBaseUrlManager.BASEURL.RELEASE)
    }

    /**
     * The target of the startTimer ticker; while it is null, each tick does nothing.
     */
    var surplusView: TextView? = null
    @JvmName("setSurplusViewValue") fun setSurplusView(view: TextView?) { surplusView = view }

    override fun isOpenLog(): Boolean {
        return isOpenLog
    }

    override fun getLogTag(): String? {
        return logTag
    }

    /**
     * Goes up in onActivityStarted and down in onActivityStopped; zero means no activity is
     * started, which is the cue to pause audio.
     */
    var activityNumber = 0//current activity num

    override fun onCreate() {
        super.onCreate()
        // Taken from the base class instance and cast, so that companion code can reach this
        // object once onCreate has begun.
        mInstance = instance as KrorainaApplication

        // Installed before the SDK and Realm setup, so that setup runs with the handler in place.
        CrashHandler.getInstance().init(this)//初始化全局异常崩溃捕获

        TikTokOpenApiFactory.init(TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY"))

        //全局维护当前activity
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)

        // The last argument is the FileProvider authority handed to the QQ SDK.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this@KrorainaApplication, "com.solrobex.fileprovider");

        //在 Application onCreate() 初始化 Realm
        Realm.init(this)
        // Schema version 16 works with MyRealmMigration: a file written at a lower version is
        // migrated on open, so any schema change needs a higher number and a migration step.
        // allowWritesOnUiThread is needed because the transaction below runs on the main thread.
        val config = RealmConfiguration.Builder()
            .name("Kroraina.realm")//文件名
            .schemaVersion(16.toLong()) //版本设置
            .modules(Realm.getDefaultModule(), AppRealmModule())
            .migration(MyRealmMigration()) //数据迁移
            .allowWritesOnUiThread(true)
            .build()
        Realm.setDefaultConfiguration(config)
        //获取默认实例
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // Looks up the account by the process uid as a string; for example, uid 10234 matches
            // appId "10234".
            userInfoRealm = realm.where(UserAccountInfoRealm::class.java)
                .equalTo("appId", applicationInfo.uid.toString()).findFirst()

            // With no stored account, the login flags and time values go back to their starting
            // state.
            if (userInfoRealm == null) {
                //没有本地账号记录时把相关状态置为初始值
                enterAppTime = 0

                currTime = ""

                login = false

                thirdLogin = false
            }

            // Each field falls back to "" so the entity below can be built without a stored
            // account.
            val userId = userInfoRealm?.userId ?: ""
            val appToken = userInfoRealm?.appToken ?: ""
            val avatar = userInfoRealm?.avatar ?: ""
            val company = userInfoRealm?.company ?: ""
            val nick = userInfoRealm?.nick ?: ""
            val email = userInfoRealm?.email ?: ""
            val username = userInfoRealm?.username ?: ""

            // The arguments are positional: the nulls, empty lists, empty map, false and 0 fill
            // the fields that the Realm record does not keep.
            userInfoEntity = LoginUserInfoEntity(
                userId,
                username,
                nick,
                avatar,
                null,
                email,
                null,
                company,
                null,
                arrayListOf(),
                false,
                false,
                arrayListOf(),
                null,
                appToken,
                arrayListOf(),
                "",
                0,
                false,
                emptyMap(),
                false, 0
            )

        }

        // The client is created with no app id, then registered with the id on the next line.
        wxApi = WXAPIFactory.createWXAPI(this, null)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")

        // Must run before any FileDownloader task is created.
        FileDownloader.setup(this)

        //初始化 vk监听
        VK.addTokenExpiredHandler(tokenTracker)

        DouYinOpenApiFactory.init(DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"))
    }


    /**
     * 创建 TokenTracker
     */
    private val tokenTracker = object : VKTokenExpiredHandler {
        override fun onTokenExpired() {
            // token过期
        }
    }

    private val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityDestroyed(activity: Activity) {
                activityList.remove(activity)
            }

            // Records whether the player is playing when an activity leaves the foreground;
            // onActivityStarted reads this.
            override fun onActivityPaused(activity: Activity) {
                if (IndexActivity.mMusicManager != null) {
                    resourceIsPlay = IndexActivity.mMusicManager!!.isPlaying()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            // When the flag shows audio was playing and the current item has channelType "1",
            // playback restarts and the flag clears. Example: the app returns from the background
            // after stopping while playing, and the started activity resumes the audio.
            override fun onActivityStarted(activity: Activity) {
                if (!activityList.contains(activity)) activityList.add(activity)
                activityNumber++
                val info = currAudioInfoEntry
                if (resourceIsPlay && info != null) {
                    if (info.channelType == "1") {
                        IndexActivity.mMusicManager!!.play()
                        resourceIsPlay = false
                    }
                }
            }

            // The playing state is saved before the pause below, so the flag shows that audio was
            // playing before going to the background, not the paused state.
            override fun onActivityStopped(activity: Activity) {
                if (IndexActivity.mMusicManager != null) {
                    resourceIsPlay = IndexActivity.mMusicManager!!.isPlaying()
                }
                activityNumber--

                val info = currAudioInfoEntry
                // A count of zero means the app has no started activity, so only channelType "1"
                // audio is paused.
                if (activityNumber == 0 && info != null) {
                    if (info.channelType == "1") {
                        IndexActivity.mMusicManager?.pause()
                    }
                }
            }

            // Only AppCompatActivity instances are stored, and curShowActivity is lateinit, so
            // reading it before one has resumed throws.
            override fun onActivityResumed(activity: Activity) {

                if (activity is AppCompatActivity) {
                    curShowActivity = activity
                }

            }
        }

    lateinit var curShowActivity: AppCompatActivity

    /**
     * Set from the player's state on pause and stop, and cleared after playback resumes in
     * onActivityStarted.
     */
    var resourceIsPlay = false//页面切换后当前播放资源是否播放 切换资源为音频时使用
    @JvmName("setResourceIsPlayValue") fun setResourceIsPlay(value: Boolean) { resourceIsPlay = value }

    private var countTimer: TimerUtil? = null

    /** The player's countdown view; a running sleep timer goes on in the view handed here. */
    @set:JvmName("setTimerViewValue")
    var timerView: TextView? = null
        set(value) { field = value; if (value != null) countTimer?.setTimerView(value) }

    /**
     * Tick length handed to TimerUtil.
     */
    private val INTERVAL: Long = 1000 //间隔 单位：ms

    /**
     * Passed as the first TimerUtil argument when a countdown starts, so a change only affects
     * countdowns started later.
     */
    var stopTime: Long = 1 //开始计时时间
    @JvmName("setStopTimeValue") fun setStopTime(value: Long) { stopTime = value }

    /**
     * Shows the view and always starts a fresh countdown; a running one is cancelled first, so
     * only one TimerUtil ticks at a time.
     */
    fun startCountDownTimer(timerView: TextView) {
        timerView.visibility = View.VISIBLE
        if (countTimer == null) {
            // 如果是null，使用构造方法创建
            countTimer = TimerUtil(
                stopTime, INTERVAL,
                timerView
            )
        } else {
            countTimer!!.cancel()
            countTimer = null
            countTimer = TimerUtil(
                stopTime, INTERVAL,
                timerView
            )
        }

        countTimer!!.start()
    }


    /**
     * After this runs, countTimer is null, so getTimerCheckPosition returns -1.
     */
    fun cancelCountDownTimer() {
        setTimerCheckPosition(-1L)
        if (countTimer != null) {
            countTimer!!.cancel()
            countTimer = null
        }
    }

    fun setTimerView(currentTimeView: TextView) {
        if (countTimer != null) {
            countTimer!!.setTimerView(currentTimeView)
        }

    }

    /**
     * Does nothing when no countdown exists, so the position is lost unless a timer is running.
     */
    fun setTimerCheckPosition(position: Long) {
        if (countTimer != null) {
            countTimer!!.saveCheckPosition(position)
        }

    }

    /**
     * -1 means no countdown is active.
     */
    fun getTimerCheckPosition(): Long {
        if (countTimer == null) {
            return -1L
        }
        return countTimer!!.checkPosition
    }

    /**
     * The subscription from startTimer; stopTimer disposes it.
     */
    var mDisposable: Disposable? = null

    /**计时器（每1秒通知一次）*/
    private val mObservable by lazy { Observable.interval(1, TimeUnit.SECONDS) }


    /**
     * 开启计时器，每秒刷新剩余播放时间
     */
    fun startTimer() {
        // Drops any earlier subscription so that only one ticker writes to surplusView.
        stopTimer()
        mDisposable =
            mObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                if (surplusView == null) {
                    return@subscribe
                }

                // Remaining time is duration minus current position; for example, 180000 − 45000 =
                // 135000 goes to the formatter. Nothing is written while playback is paused.
                if (IndexActivity.mMusicManager!!.isPlaying()) {
                    surplusView!!.text = "剩余" +
                            setAudioSurplusTimeFormat((MusicPlayback.mMediaPlayer.duration - MusicPlayback.mMediaPlayer.currentPosition).toLong())
                }
            }
    }


    /**
     * 停止计时器
     */
    fun stopTimer() {
        // Disposes and clears the field only while the subscription is still active.
        if (mDisposable != null) {
            if (!mDisposable!!.isDisposed) {
                mDisposable!!.dispose()
                mDisposable = null
            }
        }
    }

    /**
     * 关闭所有的活动
     * */
    fun removeAllActivity() {
        // finish() only asks each activity to close; it leaves activityList later, in
        // onActivityDestroyed, not during this loop.
        for (act in activityList) {
            act.finish()
        }
    }



}
