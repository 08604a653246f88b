package com.solrobex.newmessage

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class NewMessageActivity :
    KrorainaBaseActivity<NewMessageActivityContract.NewMessageActivityPresenter, NewMessageActivityContract.NewMessageActivityView>(),
    NewMessageActivityContract.NewMessageActivityView {

    override val mActivity: NewMessageActivity get() = this

    override fun getPresenterInstance(): NewMessageActivityContract.NewMessageActivityPresenter {
        return NewMessageActivityContract.NewMessageActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the flag is already set when the base activity's
        // onCreate runs; moving it after may be too late for it to take effect.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)

        // The layout is set only after the base setup above has run.
        setLayoutId(R.layout.activity_new_message)
        EventBus.getDefault().register(this)


    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** 消息详情或消息网页标记已读（或已过期）后更新该条 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        when (message) {
            "updateCurrMsgReadState" -> mPresenter.updateClickedMessage(false)
            "updateCurrMsgInvalidState" -> mPresenter.updateClickedMessage(true)
        }
    }
}
