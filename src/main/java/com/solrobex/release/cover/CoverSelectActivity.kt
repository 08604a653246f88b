/*
 * Hosts a picker that lets the user choose a still frame of a video as its cover. The video path,
 * duration and platform come from intent extras, and its widgets are handed lazily to the
 * presenter as the CoverSelectView. Frame loaders send message 11 to mHandler, and the activity
 * then calls presenter.notifyAdapter on the main thread. When a crop succeeds, onActivityResult
 * returns the saved file path as the result. onDestroy recycles every frame bitmap.
 */
package com.solrobex.release.cover

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.constant.VIDEO_COVER_SELECT
import com.solrobex.widget.ChoiceCover
import com.yalantis.ucrop.UCrop

import retrofit2.Retrofit

/**
 * Acts as the presenter's CoverSelectView, and returns the base class's Retrofit instance as its
 * request object.
 */
class CoverSelectActivity :
    KrorainaBaseActivity<CoverSelectContract.CoverSelectPresenter, CoverSelectContract.CoverSelectView>(),
    CoverSelectContract.CoverSelectView {

    override val mActivity: CoverSelectActivity by lazy {
        this@CoverSelectActivity
    }
    override val mCancelTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.cancelTV)
    }
    override val mSaveTV: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.saveTV)
    }
    override val mCoverShowIV: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.coverShowIV)
    }

    override val mCoverRV: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.coverRV)
    }

    /**
     * A missing extra gives 0, and the presenter then asks a remote stream for its length itself.
     * A non-numeric string throws NumberFormatException the first time the value is read.
     */
    override val mDuration: Long by lazy {
        intent.getStringExtra("video_duration")?.toLong() ?: 0
    }

    override val mVideoPath: String by lazy {
        intent.getStringExtra("video_path") ?: ""
    }

    val platformType:String by lazy {
        intent.getStringExtra("platform") ?:""
    }

    /**
     * Created on the thread that constructs the activity. Message 11 from either frame loader
     * therefore runs notifyAdapter on the main thread, where picList and the views are touched.
     */
    @SuppressLint("HandlerLeak")
    override val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                11 -> {
                    mPresenter.notifyAdapter()
                }
            }
        }
    }

    override fun getPresenterInstance() = CoverSelectContract.CoverSelectPresenter(this)

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_cover_select)
        var startDurationTime:String = ""
        var mCursor = 0
        var mDuration = 20
        this.findViewById<ChoiceCover>(R.id.choiceCover).setOnScrollBorderListener(object :ChoiceCover.OnScrollBorderListener{
            override fun onScrollStateChange() {

            }

            // Maps the left border to an index against the local value 20, not the intent
            // duration. For example, start 150 on a view 300 pixels wide gives 10.
            override fun OnScrollBorder(start: Float, end: Float) {
                val cursor = (start / findViewById<ChoiceCover>(R.id.choiceCover).width * mDuration).toInt()
                mCursor = cursor
                startDurationTime = start.toString()
            }
        })
    }

    /**
     * Recycles every frame in the presenter's list. selectBitmap is always taken from that list,
     * so after this no frame can be drawn.
     */
    override fun onDestroy() {
        mPresenter.apply {
            picList.forEach {
                it.recycle()
            }
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cropping wrote over the saved file, so mPresenter.path already points at the cropped
        // cover.
        if(requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK){
            // The result is set before onBackPressed so that the caller receives it when the
            // activity finishes.
            setResult(VIDEO_COVER_SELECT, Intent().putExtra("videoCover", mPresenter.path))
            onBackPressed()
        }
    }

}
