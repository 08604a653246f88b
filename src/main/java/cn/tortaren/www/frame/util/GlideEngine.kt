/*
 * Supplies the picture selector with image loading done by Glide, through one shared instance that
 * the selector gets from createGlideEngine. Each load method builds its own Glide request for the
 * given context, and the methods differ only in how they decode and size the image. The preview
 * load first makes imageView the visible view, then reports loading to the optional callback.
 * HideLoadingListener closes that loading report whether the request succeeds or fails.
 */
package cn.tortaren.www.frame.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image engine: every picture the selector shows is loaded by Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    companion object {
        /**
         * Built on the first createGlideEngine call and reused after that; Kotlin's default lazy
         * is synchronized, so concurrent first calls still get one instance.
         */
        private val instance by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * The picture is shown in imageView (the long-image view is hidden); the callback hears when
     * loading starts and when it has ended, loaded or failed.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // The preview shows in the normal view only, so the long-image view is hidden even if an
        // earlier picture used it.
        longImageView?.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        // Loading is reported before the request starts; HideLoadingListener reports its end, so
        // each onShowLoading is matched by one onHideLoading.
        callback?.onShowLoading()
        Glide.with(context).load(url).listener(HideLoadingListener(callback)).into(imageView)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) {
        // Passing null means the preview loads with no loading events.
        loadImage(context, url, imageView, longImageView, null)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap decodes only a still frame, so an animated cover stays still; it is decoded at
        // 180×180 and cropped to fill the view.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells are decoded at 200×200 and centre-cropped, which keeps memory small for long
        // lists.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    private class HideLoadingListener(private val callback: OnImageCompleteCallback?) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            callback?.onHideLoading()
            // Returning false lets Glide carry on with its own handling, such as an error
            // drawable, after the loading report ends.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
        ): Boolean {
            callback?.onHideLoading()
            return false
        }
    }
}
