/*
 * Lists photo dance records in a full-screen activity with no app bar, and reads the quota from
 * the intent extra "quota" (0 when missing). It listens on the default EventBus from onCreate
 * until onDestroy and acts on string events on the main thread. A delete event passes a task id to
 * the presenter, a send-success event closes the screen, and an empty-record event swaps the list
 * for an empty layout and loads templates. A new intent restarts the list refresh.
 */
package com.solrobex.index.fragment.ai.dance

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.index.fragment.ai.dance.PhotoDanceRecordActivityContract.PhotoDanceRecordActivityPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class PhotoDanceRecordActivity : KrorainaBaseFullActivity<PhotoDanceRecordActivityContract.PhotoDanceRecordActivityPresenter, PhotoDanceRecordActivityContract.PhotoDanceRecordActivityView>(), PhotoDanceRecordActivityContract.PhotoDanceRecordActivityView {

    override val mActivity: PhotoDanceRecordActivity = this

    override val quota: Int by lazy {
        intent.getIntExtra("quota", 0)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun getPresenterInstance(): PhotoDanceRecordActivityPresenter {
        return PhotoDanceRecordActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before the superclass setup runs and unregistered in onDestroy, so the
        // activity gets events for its whole life.
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_photo_dance_record)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Disposes the presenter's status-query subscription if one exists, so it stops before the
        // activity is gone.
        this.mPresenter.mQueryStatusDisposable?.dispose()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String) {
            if (message.startsWith("AI_DELETE_PHOTO_DANCE_ID")) {
                // Takes the text between the first and second colon: "AI_DELETE_PHOTO_DANCE_ID:42"
                // gives "42". A message with no colon throws here.
                val taskId = message.split(":")[1]
                this.mPresenter.deleteVideo(taskId)
            }else if (message == "showSendSuccessHint") {
                this.onBackPressedDispatcher.onBackPressed()
            }else if (message == "recordIsEmpty") {
                // Hides the list and shows the empty layout, then loads templates to fill it.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.emptyLayout).visibility = View.VISIBLE
                this.mPresenter.getTemplateList()
            }
        }
    }

}
