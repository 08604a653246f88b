/*
 * Runs the player screen, a full-screen activity whose presenter holds the fragments shown in a
 * swipeable pager under a tab indicator. Full-screen mode hides the top bar and status-bar spacer
 * and locks swiping. Back presses while full screen leave full screen rather than closing. The
 * activity listens on the default EventBus from onCreate to onDestroy and refreshes data and tabs
 * after a login. Fragment 0 is always cast to PlayerFragment.
 */
package com.solrobex.player

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.ui.BaseFullScreenActivity
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.player.fragment.play.PlayerFragment
import com.solrobex.player.fragment.play.dialog.SleepTimingDialog
import com.solrobex.widget.MyViewPager
import com.luck.picture.lib.tools.ScreenUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class PlayerActivity : BaseFullScreenActivity<PlayerContract.PlayerPersenter, PlayerContract.PlayerView>(),PlayerContract.PlayerView {

    override val mActivity by lazy { this@PlayerActivity }
    override fun getPresenterInstance(): PlayerContract.PlayerPersenter = PlayerContract.PlayerPersenter (this)
    override fun getRequestInstance(): Retrofit = retrofit
    /**
     * 播放器Tab属性
     */
    override val mPlayerMI by lazy { findViewById<MagicIndicator>(R.id.playerMI) }
    override val mCloseIV by lazy { findViewById<AppCompatImageView>(R.id.closeIV) }
    override val mShareIV by lazy { findViewById<AppCompatImageView>(R.id.shareIV) }
    override val mPlayerVP by lazy { findViewById<MyViewPager>(R.id.playerVP) }
    /**
     * 是否全屏播放
     */
    var isFullcreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_player)
        EventBus.getDefault().register(this)

        // Turns the spacer into a full-width strip exactly as tall as the system status bar, so
        // the content below starts under it.
        findViewById<View>(R.id.statusBarView).layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this))
    }

    override fun onBackPressed() {
        // In full screen, back goes to fragment 0's toggle and the activity stays open.
        if(isFullcreen){
            (mPresenter.fragments[0] as PlayerFragment).setFullScreenOrNormal()
        }else {
            // The base back handling finishes the activity, so the cleanup below runs while it is
            // closing.
            super.onBackPressed()
            /**当前为Top时，指定第一个fragment为播放详情，关闭tab栏*/
            if (mPlayerVP.currentItem == 0) (mPresenter.fragments[0] as PlayerFragment).hidePlayerView()
            // Without the podcast module, leaving the player pauses playback. The non-null
            // assertion throws if no music manager exists yet.
            if(!KrorainaApplication.isHavePodcastModule() && IndexActivity.mMusicManager!!.isPlaying) IndexActivity.mMusicManager?.pause()
        }

    }

    override fun onStop() {
        super.onStop()
    }
    override fun onRestart() {
        super.onRestart()
    }
    override fun finish() {
        super.finish()
        // No enter animation, and the leaving player plays player_out_anim.
        overridePendingTransition(0, R.anim.player_out_anim)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Posted while still registered, so eventPost here also receives this Boolean and ignores
        // it because it is not a String.
        EventBus.getDefault().post(true)
        SleepTimingDialog.get().dismissDialog()
        EventBus.getDefault().unregister(this)
    }
    /**
     * EvnetBus接收指令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        // Only String commands are handled; other message types fall through silently.
        if(message is String){
            when(message) {
                "loginResult" ->{
                    /**
                     * 更新播放状态栏
                     */
                    IndexActivity.mInstance.getPlayStateList()
                    IndexActivity.mInstance.initRealmData()

                    // After login the fragment list may have changed, so the pager adapter and tab
                    // navigator are both told to rebuild.
                    mPlayerVP.adapter!!.notifyDataSetChanged()
                    mPlayerMI.navigator.notifyDataSetChanged()
                    // The limit equals the fragment count, so with 3 fragments all 3 stay loaded
                    // off-screen.
                    mPlayerVP.offscreenPageLimit = mPresenter.fragments.size
                    (mPresenter.fragments[0] as PlayerFragment).mPresenter.initData()
                    (mPresenter.fragments[0] as PlayerFragment).mPresenter.getAlbumInfo()
                }

                "loginExpiration402"->finish()
            }
        }
    }

    /**
     * 全屏播放
     */
    fun showFullScreen(){
        findViewById<ConstraintLayout>(R.id.topCL).visibility = View.GONE
        findViewById<View>(R.id.statusBarView).visibility = View.GONE
        isFullcreen = true
        // Swiping is locked so the pager cannot change tabs while full screen.
        mPlayerVP.setCanSwipe(false)
    }

    /**
     * 退出全屏
     */
    fun hideFullScreen(){
        findViewById<ConstraintLayout>(R.id.topCL).visibility = View.VISIBLE
        findViewById<View>(R.id.statusBarView).visibility = View.VISIBLE
        isFullcreen = false
        mPlayerVP.setCanSwipe(true)
    }

    /**
     * 跳转至指定Tab
     * @param position Tab位置
     */
    fun setCurrentItem(position:Int){
        // Changing the pager page also moves the tab indicator to that position.
        mPlayerVP.currentItem = position
    }

}
