/*
 * Activity showing an instruction image; it sets its layout and title and exposes itself and the
 * image view to the presenter it creates, which handles taps.
 */
package com.solrobex.platform.yangshipin

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

class GetYangshipinIdInstructionActivity :
    KrorainaBaseActivity<GetYangshipinIdInstructionContract.GetYangshipinIdInstructionPresenter,
            GetYangshipinIdInstructionContract.GetYangshipinIdInstructionView>(),
    GetYangshipinIdInstructionContract.GetYangshipinIdInstructionView {

    override val mActivity: GetYangshipinIdInstructionActivity by lazy { this }
    /**
     * Looked up on first access, so it is only valid once the layout has been inflated.
     */
    override val mGetInstructionIV: AppCompatImageView by lazy {
        findViewById(R.id.getInstructionIV)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_get_yangshipin_id_instruction)
        setTitle(getString(R.string.get_cctv_id))
    }

    /**
     * The presenter receives this activity as its view.
     */
    override fun getPresenterInstance() = GetYangshipinIdInstructionContract.GetYangshipinIdInstructionPresenter(this)
    override fun getRequestInstance() = getRetrofit()
}
