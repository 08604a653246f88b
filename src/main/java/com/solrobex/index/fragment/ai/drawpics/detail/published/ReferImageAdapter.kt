/*
 * Recycler adapter that shows the presenter's reference images in the fixed preview item layout.
 * Each bind loads the image at that position with Glide, falling back to a default icon on error,
 * and then reshapes the preview by giving it the image's own width-to-height ratio.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AiImagePublishResource

class ReferImageAdapter(
        private val presenter: AiPublishedDetailActivityContract.AiPublishedDetailActivityPresenter,
        arrayList: ArrayList<AiImagePublishResource>
) : BaseRecyclerViewAdapter(arrayList) {

    override fun getLayoutResource(): Int {
        return R.layout.adapter_ai_image_refer_preview
    }

    override fun doThings(
            holder: BaseRecyclerViewAdapter.BaseViewHolder,
            position: Int
    ) {
        // Items are read from the presenter's refImages rather than from the list passed to the
        // base adapter, so position must also be in range of refImages.
        Glide.with(presenter.v.mActivity as FragmentActivity).load(
                presenter.data.param.imageParam.refImages[position].resource
        )
                .error(R.mipmap.icon_default_img)
                .into(
                        holder.itemView.findViewById<AppCompatImageView>(
                                R.id.preview_image
                        )
                )

        // The ratio is built as "width:height", for example 1024 and 768 give "1024:768"; cloning,
        // changing and reapplying the constraint set replaces only that ratio on the layout.
        val constraintSet = ConstraintSet()
        constraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout))
        constraintSet.setDimensionRatio(
                cn.tortaren.www.frame.R.id.preview_image,
                "${presenter.data.param.imageParam.refImages[position].width}:${presenter.data.param.imageParam.refImages[position].height}"
        )
        constraintSet.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout))
    }

}
