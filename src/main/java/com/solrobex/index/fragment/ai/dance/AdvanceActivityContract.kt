package com.solrobex.index.fragment.ai.dance

import android.view.View
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.chooseImageOrVideoToPhoto
import cn.tortaren.www.frame.util.chooseImageToCamera
import com.solrobex.R
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.manager.UCropManager
import com.yalantis.ucrop.model.AspectRatio

class AdvanceActivityContract {
    interface AdvanceActivityView : BaseContract.BaseView {
        val mActivity: AdvanceActivity
    }

    class AdvanceActivityPresenter(val v: AdvanceActivityView) :
        BaseContract.BasePresenter<AdvanceActivityView>(v), View.OnClickListener {
        override fun onCreateView() {
            v.mActivity.findViewById<AppCompatTextView>(R.id.albumView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.cameraView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        }

        /**
         * Views are matched by identity against fresh findViewById lookups of the same ids
         * registered in onCreateView.
         */
        override fun onClick(view: View) {
            when (view) {
                this.v.mActivity.findViewById<AppCompatTextView>(R.id.albumView) -> {
                    // Picks exactly one image with the picker's own crop off, because cropping is
                    // done below with fixed ratios.
                    chooseImageOrVideoToPhoto(
                        v.mActivity as AppCompatActivity,
                        PictureMimeType.ofImage(),
                        1,
                        isEnableCrop = false
                    ) { it: List<LocalMedia>? ->
                        Log.e("onClick", it.toString())
                        // Cropping starts only when exactly one item comes back. An empty or null
                        // selection does nothing.
                        if (!it.isNullOrEmpty() && it.size == 1) {
                            Log.e("onClick1", "22222")
                            // Offers only the 9:16 and 3:4 ratios. The chosen ratio returns as
                            // EXTRA_OUTPUT_CROP_ASPECT_RATIO in AdvanceActivity.onActivityResult
                            // under UCrop.REQUEST_CROP.
                            UCropManager.ofCrop(
                                v.mActivity,
                                it[0].path,
                                it[0].mimeType,
                                AspectRatio("9:16", 9f, 16f),
                                AspectRatio("3:4", 3f, 4f)
                            )
                        }
                    }
                }
                this.v.mActivity.findViewById<AppCompatTextView>(R.id.cameraView) -> {
                    chooseImageToCamera(
                        v.mActivity as AppCompatActivity
                    ) { it: List<LocalMedia>? ->
                        if (!it.isNullOrEmpty() && it.size == 1) {
                            // The camera path uses the same single-item check and the same two
                            // crop ratios as the album path.
                            UCropManager.ofCrop(
                                v.mActivity,
                                it[0].path,
                                it[0].mimeType,
                                AspectRatio("9:16", 9f, 16f),
                                AspectRatio("3:4", 3f, 4f)
                            )
                        }
                    }
                }
                this.v.mActivity.findViewById<AppCompatImageView>(R.id.iv_close) -> {
                    // Leaves without calling setResult, so the caller receives RESULT_CANCELED.
                    v.mActivity.onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }
}
