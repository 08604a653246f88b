/*
 * Shows a chosen dance template and lets the user pick a cover photo. Template list, selected
 * position and page come from the launching Intent and are exposed to the presenter through the
 * view contract. After UCrop returns, onActivityResult checks the cropped image's pixel size and
 * file suffix. It then reshapes the preview frame to 3:4 or 9:16, shows the image, and stores the
 * cropped Uri and the chosen ratio on mPresenter.
 */
package com.solrobex.index.fragment.ai.dance

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.api.TemplateItem
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlin.math.max
import kotlin.math.min
import retrofit2.Retrofit

class PhotoChooseActivity :
    KrorainaBaseFullActivity<PhotoChooseActivityContract.PhotoChooseActivityPresenter, PhotoChooseActivityContract.PhotoChooseActivityView>(),
    PhotoChooseActivityContract.PhotoChooseActivityView {

    override val mActivity: PhotoChooseActivity = this
    /**
     * Read once on first access; a missing or non-list "data" extra yields an empty list instead
     * of a crash.
     */
    override val mTemplateList: ArrayList<TemplateItem> by lazy { intent.getSerializableExtra("data") as? ArrayList<TemplateItem> ?: arrayListOf() }
    override val mTemplateChoosePosition: Int by lazy { intent.getIntExtra("position", 0) }
    override val page: Int by lazy { intent.getIntExtra("page", 1) }
    /**
     * Width and height of the most recent cropped image, overwritten on each successful crop
     * result.
     */
    var imageWidth = 0
    var imageHeight = 0

    override fun getRequestInstance(): Retrofit = getRetrofit()
    override fun getPresenterInstance(): PhotoChooseActivityContract.PhotoChooseActivityPresenter = PhotoChooseActivityContract.PhotoChooseActivityPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_photo_dance_choose_photo)
        // Lays the template RecyclerView out as a single horizontal row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL,
            false
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request UCrop.REQUEST_CROP is handled; cancelled crops and
        // other requests fall through untouched.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            //裁剪后的图片地址
            val outputUri = data?.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
            // Stays null when data is null, and 0f when the extra is absent; both end up on the
            // 9:16 branch below.
            val ratio = data?.getFloatExtra("com.yalantis.ucrop.CropAspectRatio", 0f)
            Log.e("suaobo", "ratio = $ratio")
            if (outputUri != null) {
                val bmOptions = BitmapFactory.Options()
                // Only reads the image header for its dimensions, so no pixel memory is allocated;
                // decodeFile returns null here by design.
                bmOptions.inJustDecodeBounds = true
                val path = outputUri.path
                BitmapFactory.decodeFile(path?.let { File(it).absolutePath }, bmOptions)
                // If the file cannot be decoded, outWidth and outHeight remain -1, so the
                // short-side check below rejects it.
                imageWidth = bmOptions.outWidth
                imageHeight = bmOptions.outHeight
                //长边不超过4096，短边不小于224
                val pLong = max(imageWidth, imageHeight)
                val pShort = min(imageWidth, imageHeight)
                // Example: 5000x3000 gives pLong 5000 > 4096 and is rejected; 200x400 gives pShort
                // 200 < 224 and is rejected; 1080x1920 passes.
                if (pLong > 4096 || pShort < 224) {
                    showToast(this, "图片大小不符合要求（长边需小于4096px，短边需大于224px）")
                } else {
                    // The suffix match is case-sensitive, so a path ending in "JPG" goes to the
                    // format toast.
                    if (path == null || path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg")) {

                        //修改选择框比例
                        val set = ConstraintSet()
                        set.clone(findViewById<ConstraintLayout>(R.id.mainView))
                        //根据裁剪后的图片宽高比动态修改挑选图片选择框布局
                        if (ratio ?: 0f > 0.6f) {
                            set.setDimensionRatio(R.id.imgLayout, "3:4")
                            mPresenter.imgRatio = "3:4"
                        } else {
                            set.setDimensionRatio(R.id.imgLayout, "9:16")
                            mPresenter.imgRatio = "9:16"
                        }
                        // Constraint edits in the cloned set take effect only once applied back to
                        // the same layout.
                        set.applyTo(findViewById<ConstraintLayout>(R.id.mainView))
                        // Hides the pick-photo prompt so the cropped image shows in its place.
                        findViewById<LinearLayoutCompat>(R.id.chooseView).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.imgView).setImageURI(outputUri)
                        //保存图片
                        mPresenter.coverFileUri = outputUri
                    } else {
                        showToast(this, "仅支持上传png、jpg、jpeg格式图片")
                    }
                }

            }
        }

    }
}
