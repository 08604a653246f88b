/*
 * Full-screen activity where the user picks or shoots a photo, crops it and hands the crop back to
 * the activity that started it. Click handling lives in AdvanceActivityPresenter, while this class
 * supplies the layout, the window style and the crop result relay.
 */
package com.solrobex.index.fragment.ai.dance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.yalantis.ucrop.UCrop
import retrofit2.Retrofit

class AdvanceActivity :
    KrorainaBaseFullActivity<AdvanceActivityContract.AdvanceActivityPresenter, AdvanceActivityContract.AdvanceActivityView>(),
    AdvanceActivityContract.AdvanceActivityView {

    override val mActivity: AdvanceActivity
        get() = this@AdvanceActivity


    /**
     * The app-bar and status-bar setters run before super.onCreate and the layout id is set after
     * it; keep that order when moving these calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        changeStatusBarStyle(false)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.dialog_photo_dance_advince)
    }

    override fun getPresenterInstance(): AdvanceActivityContract.AdvanceActivityPresenter =
        AdvanceActivityContract.AdvanceActivityPresenter(this@AdvanceActivity)


    override fun getRequestInstance(): Retrofit =
        retrofit

    /**
     * 裁剪
     *剪切成功 回调成功，返回数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful UCrop result is relayed, copying the output URI and aspect ratio into
        // a fresh Intent before closing. A null data gives null extras, a missing ratio becomes
        // 0f, and any other result leaves the activity open.
        when {
            requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK -> {
                var outUri = data?.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
                var ratio = data?.getFloatExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 0f)
                val intent = Intent()
                intent.putExtra(UCrop.EXTRA_OUTPUT_URI, outUri)
                intent.putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, ratio)

                setResult(RESULT_OK, intent)
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
