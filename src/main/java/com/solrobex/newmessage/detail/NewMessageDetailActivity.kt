package com.solrobex.newmessage.detail

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.MessageInfo
import retrofit2.Retrofit

class NewMessageDetailActivity :
    KrorainaBaseActivity<NewMessageDetailContract.NewMessageDetailPresenter, NewMessageDetailContract.NewMessageDetailView>(),
    NewMessageDetailContract.NewMessageDetailView {

    /**
     * Returns this activity itself, for the presenter.
     */
    override val mActivity: NewMessageDetailActivity by lazy { this }
    /**
     * These lazy lookups run on first access, so they must not be read before setLayoutId in
     * onCreate.
     */
    override val mMsgContentCL: ConstraintLayout by lazy { findViewById(R.id.msgContentCL) }
    override val mMsgTypeTV: AppCompatTextView by lazy { findViewById(R.id.msgTypeTV) }
    override val mMsgTimeTV: AppCompatTextView by lazy { findViewById(R.id.msgTimeTV) }
    override val mMsgContentTV: AppCompatTextView by lazy { findViewById(R.id.msgContentTV) }
    override val mFirstButtonTV: AppCompatTextView by lazy { findViewById(R.id.firstButtonTV) }
    override val mSecondButtonTV: AppCompatTextView by lazy { findViewById(R.id.secondButtonTV) }
    override val mUpgradeTipView: View by lazy { findViewById(R.id.upgradeTipView) }
    override val mVipEndTimeView: AppCompatTextView by lazy { findViewById(R.id.vipEndTimeView) }

    override val mMessageDetail: MessageInfo by lazy {
        // The launching intent must carry a MessageInfo under "messageDetail"; otherwise the cast
        // throws on first access.
        intent.getSerializableExtra("messageDetail") as MessageInfo
    }

    override fun getPresenterInstance(): NewMessageDetailContract.NewMessageDetailPresenter {
        return NewMessageDetailContract.NewMessageDetailPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_new_message_detail)

        // An empty title keeps the page heading blank.
        setTitle("")

    }


}
