/*
 * Shows one published image from a list passed in the arguments, sized to a given aspect ratio,
 * and opens a full-screen preview of the whole list when tapped. The three argument values are
 * read lazily on first use in onViewCreated, so the arguments must be set before the fragment is
 * attached.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published.fragment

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
import com.solrobex.api.AiImagePublishResource
import com.luck.picture.lib.entity.LocalMedia

class AiPublishedDetailImageFragment : Fragment() {

    /**
     * Index into data of the image shown first. It must lie within data, or both the load and the
     * preview throw. It is 0 when the argument is absent.
     */
    private val mPosition : Int by lazy {
        requireArguments().getInt("position", 0)
    }

    val data : ArrayList<AiImagePublishResource> by lazy {
        requireArguments().getSerializable("data") as ArrayList<AiImagePublishResource>
    }

    private val ratio : String? by lazy {
        requireArguments().getString("ratio")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ai_history_detail_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Glide
            .with(this)
            .load(data[mPosition].resource)
            .error(R.mipmap.icon_default_img)
            .into(requireView().findViewById<AppCompatImageView>(R.id.preview_image))

        // Cloning copies the layout's current constraints, so only the dimension ratio changes.
        // Nothing takes effect until applyTo runs.
        val set = ConstraintSet()
        set.clone(requireView().findViewById<ConstraintLayout>(R.id.mainLayout))
        set.setDimensionRatio(cn.tortaren.www.frame.R.id.preview_image, ratio)
        set.applyTo(requireView().findViewById<ConstraintLayout>(R.id.mainLayout))

        requireView().findViewById<AppCompatImageView>(R.id.preview_image).setOnClickListener {
            // Each resource becomes a LocalMedia holding only its path, and the preview opens at
            // mPosition. Tapping the third of five images starts the viewer on that third entry.
            requireActivity().previewImage(mPosition, ArrayList<LocalMedia>().apply {
                data.forEach {
                    val localMedia = LocalMedia().apply {
                        path = it.resource
                    }
                    add(localMedia)
                }
            }, false)
        }

    }

}
