/*
 * Hosts a notes list screen in a SwipeRecyclerView, builds its MoreNotesPresenter and hands the
 * shared retrofit instance to the base activity. It listens for plain String messages on the
 * default EventBus between onCreate and onDestroy. A "refreshNotes" message makes the presenter
 * reload both the more and the expired calendar lists, and "pushContent" closes the screen.
 */
package com.solrobex.notes.more

import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class MoreNotesActivity : KrorainaBaseActivity<MoreNotesContract.MoreNotesPresenter, MoreNotesContract.MoreNotesView>(), MoreNotesContract.MoreNotesView {

    override val mActivity: MoreNotesActivity by lazy { this }

    /**
     * Looked up on first access rather than at construction, when no view hierarchy exists yet.
     */
    override val mRecyclerView: SwipeRecyclerView by lazy { findViewById<SwipeRecyclerView>(R.id.recyclerView) }

    override fun getPresenterInstance(): MoreNotesContract.MoreNotesPresenter {
        return MoreNotesContract.MoreNotesPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this)
        setTitle(getString(R.string.node_title))
        setLayoutId(R.layout.activity_more_notes)
        findViewById<AppCompatImageView>(R.id.backView).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Runs on the main thread because it drives the presenter and navigation; any other String
     * posted to the bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showSendSuccessHint(message: String) {
        if ("refreshNotes" == message) {
            Log.e("TAG", "MoreNotesActivity  refreshNotes")
            mPresenter.getMoreCalendarList()
            mPresenter.getExpireCalendarList()
        } else if ("pushContent" == message) {
            onBackPressed()
        }
    }
}
