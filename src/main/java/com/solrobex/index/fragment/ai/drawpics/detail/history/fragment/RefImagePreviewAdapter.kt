/*
 * Shows reference images in a list, loading each one with Glide and sizing its preview to the
 * image's own aspect ratio.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.GeneratedImage

class RefImagePreviewAdapter(
    private val presenter: AiHistoryDetailFragmentContract.AiHistoryDetailFragmentPresenter,
    list: ArrayList<GeneratedImage>
) : BaseRecyclerViewAdapter(list) {
    /**
     * Reads presenter.data.refImages by position rather than the list given to the constructor, so
     * both must hold the same items in the same order.
     */
    override fun doThings(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        holder.itemView
            .apply {
                // If loading fails, the default icon is shown instead.
                Glide
                    .with(presenter.v.mActivity as Fragment)
                    .load(
                        presenter.data.refImages[position].url
                    )
                    .error(R.mipmap.icon_default_img)
                    .into(findViewById<AppCompatImageView>(R.id.preview_image))
                // Copies the row's constraints and sets a ratio from width and height; for
                // example, 1024 and 768 give "1024:768". The constraints are then applied back to
                // the same layout.
                val set = ConstraintSet()
                set.clone(findViewById<ConstraintLayout>(R.id.mainLayout))
                set.setDimensionRatio(
                    cn.tortaren.www.frame.R.id.preview_image,
                    "${presenter.data.refImages[position].width}:${presenter.data.refImages[position].height}"
                )
                set.applyTo(findViewById<ConstraintLayout>(R.id.mainLayout))
            }
    }

    override fun getLayoutResource(): Int = R.layout.adapter_ai_image_refer_preview
}
