/*
 * Hosts another user's works page and listens on the default EventBus for updates posted
 * elsewhere. A String event is matched by name to refetch user info through the presenter. An
 * AiImagePublishData event replaces the entry with the same worksId in the presenter's mData and
 * redraws that row. Registering in onCreate is paired with unregistering in onDestroy.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.index.fragment.ai.drawpics.home.other.OtherHomeActivityContract.OtherHomeActivityPresenter
import com.solrobex.index.fragment.ai.drawpics.home.other.OtherHomeActivityContract.OtherHomeActivityView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class OtherHomeActivity :
    KrorainaBaseActivity<OtherHomeActivityPresenter, OtherHomeActivityView>(),
    OtherHomeActivityView {

    private val mActivity: OtherHomeActivity = this

    override fun getMActivity(): OtherHomeActivity {
        return mActivity
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun getPresenterInstance(): OtherHomeActivityPresenter {
        return OtherHomeActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering here and unregistering in onDestroy ties the subscription to the activity's
        // lifetime.
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_ai_image_other_home)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the adapter can be notified directly.
     * Any message type is accepted; other types and unknown strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String) {
            when (message) {
                "REFRESH_AI_IMAGE_OTHER_USERINFO_DATA" -> {//刷新个人作品页面数据信息
                    this.mPresenter.getUserInfo()//刷新用户信息
                }

            }
        } else if (message is AiImagePublishData) {
            // Works not shown on this page are ignored. A match at index 2 replaces mData[2] and
            // only row 2 is rebound.
            var position = -1
            for ((index, item) in this.mPresenter.mData.withIndex()) {
                if (item.worksId == message.worksId) {
                    position = index
                    break
                }
            }
            if (position != -1) {
                this.mPresenter.mData[position] = message
                val adapter = this.findViewById<RecyclerView>(R.id.recyclerView).adapter
                if (adapter != null) {
                    adapter.notifyItemChanged(position)
                }
            }

        }
    }


}
