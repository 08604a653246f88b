package com.solrobex.newmessage

import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class NewMessageActivity :
    KrorainaBaseActivity<NewMessageActivityContract.NewMessageActivityPresenter, NewMessageActivityContract.NewMessageActivityView>(),
    NewMessageActivityContract.NewMessageActivityView {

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


    }

}
