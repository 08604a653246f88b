/*
 * Plays back a selected photo-dance record chosen from a list passed in the Intent. The record
 * list, position and page are read lazily from extras for the presenter. Jzvd playback pauses and
 * resumes with the activity and is released on destroy. The activity is subscribed to EventBus
 * from onCreate until onDestroy, and a "showSendSuccessHint" string event closes it.
 */
package com.solrobex.index.fragment.ai.dance

import android.os.Bundle
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.api.AiPhotoDanceRecordInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class PhotoDanceDetailActivity :
    KrorainaBaseFullActivity<PhotoDanceDetailActivityContract.PhotoDanceDetailActivityPresenter, PhotoDanceDetailActivityContract.PhotoDanceDetailActivityView>(),
    PhotoDanceDetailActivityContract.PhotoDanceDetailActivityView {

    override val mActivity: PhotoDanceDetailActivity = this
    override val mRecordList: ArrayList<AiPhotoDanceRecordInfo> by lazy { intent.getSerializableExtra("data") as? ArrayList<AiPhotoDanceRecordInfo> ?: arrayListOf() }
    override val mRecordChoosePosition: Int by lazy { intent.getIntExtra("position", 0) }
    override val page: Int by lazy { intent.getIntExtra("page", 1) }

    override fun getRequestInstance(): Retrofit = getRetrofit()
    override fun getPresenterInstance(): PhotoDanceDetailActivityContract.PhotoDanceDetailActivityPresenter =
        PhotoDanceDetailActivityContract.PhotoDanceDetailActivityPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and unregistered in onDestroy, so events reach this
        // screen for its whole life.
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        changeStatusBarStyle(isBlack = false)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_photo_dance_detail)

    }

    override fun onPause() {
        super.onPause()
        // Pauses the current Jzvd player while the activity is not in the foreground.
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        // Frees every Jzvd player before the activity goes away.
        JzvdStd.releaseAllVideos()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN delivery lets the handler call onBackPressedDispatcher, which must run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    // 线程间传递事件
    fun eventPost(message: Any) {
        // Only String events are matched; any other posted type is ignored.
        when (message) {
            is String -> {
                when (message) {
                    "showSendSuccessHint" -> {
                        // Closes this screen the same way a back press would.
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        }

    }
}
