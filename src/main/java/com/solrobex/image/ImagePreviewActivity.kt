/*
 * Full-screen pager for previewing picked images and changing which ones are selected. The
 * launching intent supplies the start position, the image list, the selection map as Gson JSON and
 * a list of every selected image. These lazy fields reach the presenter through the view-contract
 * getters. On back, the edited selection and list go back to the caller with result code 1.
 */
package com.solrobex.image

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.NetImageSelectEntity
import com.luck.picture.lib.entity.LocalMedia
import retrofit2.Retrofit

class ImagePreviewActivity : KrorainaBaseActivity<ImagePreviewActivityContract.ImagePreviewActivityPresenter, ImagePreviewActivityContract.ImagePreviewActivityView>(),
    ImagePreviewActivityContract.ImagePreviewActivityView {

    val position: Int by lazy { intent.getIntExtra("position", 0) }
    private val viewPager: ViewPager by lazy { findViewById(R.id.viewPager) }
    private val selfRef: ImagePreviewActivity by lazy { this }
    /**
     * The "data" extra must hold a serialized ArrayList of LocalMedia; if it is missing or of
     * another type, the first read throws on the cast.
     */
    private val imageList: ArrayList<LocalMedia> by lazy { intent.getSerializableExtra("data") as ArrayList<LocalMedia> }
    private val closeView: AppCompatImageView by lazy { findViewById(R.id.closeIV) }
    private val selectView: AppCompatTextView by lazy { findViewById(R.id.selectIV) }
    private val selectText: AppCompatTextView by lazy { findViewById(R.id.selectTV) }
    /**
     * Parsed from the JSON in the "select" extra through NetImageSelectEntity; being a
     * LinkedHashMap, it keeps selections in insertion order.
     */
    private val selectedImages: LinkedHashMap<String, LocalMedia> by lazy {
        Gson().fromJson(intent.getStringExtra("select"), NetImageSelectEntity::class.java).selectMap
    }
    private val allSelectImages: ArrayList<LocalMedia> by lazy { intent.getSerializableExtra("allSelect") as ArrayList<LocalMedia> }

    override fun getPresenterInstance(): ImagePreviewActivityContract.ImagePreviewActivityPresenter = ImagePreviewActivityContract.ImagePreviewActivityPresenter(this)
    override val mViewPager: ViewPager get() {
        return viewPager
    }

    override val mActivity: ImagePreviewActivity get() {
        return selfRef
    }

    override val images: ArrayList<LocalMedia> get() {
        return imageList
    }

    override val mCloseView: AppCompatImageView get() {
        return closeView
    }

    override val mSelectView: AppCompatTextView get() {
        return selectView
    }

    override val mSelectTv: AppCompatTextView get() {
        return selectText
    }

    override val mSelectImages: LinkedHashMap<String, LocalMedia> get() {
        return selectedImages
    }

    override val mAllSelect: ArrayList<LocalMedia> get() {
        return allSelectImages
    }

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The app bar flag is set before super.onCreate runs, while the layout id is set after it.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_image_preview)
    }

    override fun onBackPressed() {
        // The presenter's pager adapter is cleared before the result is built and the screen
        // closes.
        getMPresenter().mViewPagerAdapter.clear()
        val intent = Intent()
        // The selection is wrapped in NetImageSelectEntity again and serialized with Gson, the
        // same form it was read from, so the caller can parse it back the same way.
        intent.putExtra("select", Gson().toJson(NetImageSelectEntity(mSelectImages)))
        // This goes back under the key "mAllSelect", not the "allSelect" key it arrived under, so
        // the caller must read that name.
        intent.putExtra("mAllSelect", mAllSelect)
        // The result is set before super.onBackPressed so it is in place when the screen closes.
        setResult(1, intent)
        super.onBackPressed()
    }

    override fun useBlackStatusBarStyle(): Boolean = true
}
