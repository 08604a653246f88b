/*
 * Hosts the user's own AI image home page and reacts to EventBus messages. Depending on the
 * message, it closes the screen, deletes a published item, or refreshes user info and the
 * published and praised fragments held by the presenter.
 */
package com.solrobex.index.fragment.ai.drawpics.home.mine

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.index.fragment.ai.drawpics.home.mine.praised.HomePraisedDataFragment
import com.solrobex.index.fragment.ai.drawpics.home.mine.published.HomePublishedDataFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class MineHomeActivity : KrorainaBaseActivity<MineHomeActivityContract.MineHomeActivityPresenter, MineHomeActivityContract.MineHomeActivityView>(), MineHomeActivityContract.MineHomeActivityView{
    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun getPresenterInstance(): MineHomeActivityContract.MineHomeActivityPresenter {
        return MineHomeActivityContract.MineHomeActivityPresenter(this)
    }

    override fun getMActivity(): MineHomeActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and unregistered in onDestroy, so events are received
        // for the activity's whole lifetime.
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_ai_image_mine_home)

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so it can touch fragments and navigation directly; messages
     * that are neither a String nor AiImagePublishData are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any){
        if(message is String){
            if(message == "REFRESH_AI_IMAGE_RECORD"){
                onBackPressedDispatcher.onBackPressed()
            }else if(message.startsWith("AI_IMAGE_MINE_PUBLISHED_DELETE")){
                // Expects the form "AI_IMAGE_MINE_PUBLISHED_DELETE:<id>", so
                // "AI_IMAGE_MINE_PUBLISHED_DELETE:42" yields "42"; only the text up to any further
                // colon is taken as the id.
                val id = message.split(":")[1]
                mPresenter.fragments.forEach {
                    if(it is HomePublishedDataFragment){
                        it.deleteItem(id)
                    }
                }
            }else if(message.startsWith("REFRESH_AI_IMAGE_USERINFO_DATA")){
                mPresenter.getUserInfo()
            }
        }else if(message is AiImagePublishData){
            mPresenter.getUserInfo()
            mPresenter.fragments.forEach {
                if(it is HomePublishedDataFragment){
                    it.refreshData(message)
                }else if(it is HomePraisedDataFragment){
                    it.refreshData(message)
                }
            }
        }
    }
}
