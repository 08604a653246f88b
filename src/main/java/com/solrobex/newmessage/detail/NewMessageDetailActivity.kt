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
    private val mActivity: NewMessageDetailActivity by lazy { this }
    /**
     * These lazy lookups run on first access, so they must not be read before setLayoutId in
     * onCreate.
     */
    private val mMsgContentCL: ConstraintLayout by lazy { findViewById(R.id.msgContentCL) }
    private val mMsgTypeTV: AppCompatTextView by lazy { findViewById(R.id.msgTypeTV) }
    private val mMsgTimeTV: AppCompatTextView by lazy { findViewById(R.id.msgTimeTV) }
    private val mMsgContentTV: AppCompatTextView by lazy { findViewById(R.id.msgContentTV) }
    private val mFirstButtonTV: AppCompatTextView by lazy { findViewById(R.id.firstButtonTV) }
    private val mSecondButtonTV: AppCompatTextView by lazy { findViewById(R.id.secondButtonTV) }
    private val mUpgradeTipView: View by lazy { findViewById(R.id.upgradeTipView) }
    private val mVipEndTimeView: AppCompatTextView by lazy { findViewById(R.id.vipEndTimeView) }

    private val mMessageDetail: MessageInfo by lazy {
        // The launching intent must carry a MessageInfo under "messageDetail"; otherwise the cast
        // throws on first access.
        intent.getSerializableExtra("messageDetail") as MessageInfo
    }

    override fun getPresenterInstance(): NewMessageDetailContract.NewMessageDetailPresenter {
        return NewMessageDetailContract.NewMessageDetailPresenter(this)
    }

    /**
     * These getters give the presenter the views and the message it needs through the contract.
     */
    override fun getMActivity(): NewMessageDetailActivity {
        return mActivity
    }

    override fun getMMsgContentCL(): ConstraintLayout {
        return mMsgContentCL
    }

    override fun getMMsgTypeTV(): AppCompatTextView {
        return mMsgTypeTV
    }

    override fun getMMsgTimeTV(): AppCompatTextView {
        return mMsgTimeTV
    }

    override fun getMMsgContentTV(): AppCompatTextView {
        return mMsgContentTV
    }

    override fun getMFirstButtonTV(): AppCompatTextView {
        return mFirstButtonTV
    }

    override fun getMSecondButtonTV(): AppCompatTextView {
        return mSecondButtonTV
    }

    override fun getMUpgradeTipView(): View {
        return mUpgradeTipView
    }

    override fun getMVipEndTimeView(): AppCompatTextView {
        return mVipEndTimeView
    }

    override fun getMMessageDetail(): MessageInfo {
        return mMessageDetail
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
