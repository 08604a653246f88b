/*
 * Displays one generated image from an AI drawing record and, when it is tapped, hands every image
 * in that record to previewImage. The position, record and image are read lazily from the
 * arguments, so they are first used in onViewCreated. They must be present by then, or
 * requireArguments or the cast throws. The view loads the image URL with Glide and then sets the
 * image's dimension ratio from the record's aspect_ratio.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import cn.tortaren.www.frame.util.previewImage
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AiImageRecordData
import com.solrobex.api.GeneratedImage
import com.luck.picture.lib.entity.LocalMedia

class AiHistoryDetailImageFragment : Fragment() {
    /**
     * Defaults to 0 when "position" is missing, and is passed to previewImage as the starting
     * index.
     */
    private val mPosition: Int by lazy { requireArguments().getInt("position", 0) }
    val data: AiImageRecordData by lazy { requireArguments().getSerializable("data") as AiImageRecordData }
    private val img: GeneratedImage by lazy { requireArguments().getSerializable("img") as GeneratedImage }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ai_history_detail_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this)
            .load(img.url)
            .error(R.mipmap.icon_default_img)
            .into(requireView().findViewById<AppCompatImageView>(R.id.preview_image))

        // Cloning from the live layout keeps its existing constraints, so applyTo writes them back
        // with only the ratio changed.
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.mainLayout))
        constraintSet.setDimensionRatio(
            cn.tortaren.www.frame.R.id.preview_image,
            data.aspect_ratio
        ) // 设置宽高比
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.mainLayout)) // 应用改变

        requireView().findViewById<AppCompatImageView>(R.id.preview_image).setOnClickListener {
            // The list is rebuilt on each tap with one LocalMedia per URL, in record order; a null
            // generatedImages gives an empty list.
            requireActivity().previewImage(mPosition, mutableListOf<LocalMedia>().apply {
                data.generatedImages?.forEach {
                    add(LocalMedia().apply {
                        path = it.url
                    })
                }
            }, false)
        }

    }
}
