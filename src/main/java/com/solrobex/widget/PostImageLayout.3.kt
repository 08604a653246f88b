package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.util.previewImage
import com.luck.picture.lib.entity.LocalMedia

// Image grid for a post; the click handlers open the image preview at a chosen index.
class PostImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This has to be assigned before any handler runs, because reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: AppCompatActivity

    /**
     * The same rule applies as for mActivity. Every handler passes this whole list, and only the
     * start index differs.
     */
    private lateinit var mediaList: ArrayList<LocalMedia>

    /**
     * The clicked view is ignored and each handler's start index is fixed in code, so moving an
     * image to another slot means editing its constant here.
     */
    private fun onPreviewClick12(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onPreviewClick13(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onPreviewClick14(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onPreviewClick15(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onPreviewClick16(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onPreviewClick17(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onPreviewClick18(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onPreviewClick19(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onPreviewClick20(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onPreviewClick21(v: View) = previewImage(mActivity, 3, mediaList)

    private fun onPreviewClick22(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onPreviewClick23(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onPreviewClick24(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onPreviewClick25(v: View) = previewImage(mActivity, 3, mediaList)

    private fun onPreviewClick26(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onPreviewClick27(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onPreviewClick28(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onPreviewClick29(v: View) = previewImage(mActivity, 3, mediaList)

    private fun onPreviewClick30(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onPreviewClick31(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onPreviewClick32(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onPreviewClick33(v: View) = previewImage(mActivity, 3, mediaList)

    private fun onPreviewClick34(v: View) = previewImage(mActivity, 4, mediaList)

    private fun onPreviewClick35(v: View) = previewImage(mActivity, 4, mediaList)

    /**
     * The adapter position is passed unchanged as the preview index, so the adapter's item order
     * has to match the order of mediaList.
     */
    private fun onPreviewItemSelected36(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        previewImage(mActivity, position, mediaList)
    }

    private fun onPreviewClick37(v: View) = previewImage(mActivity, 0, mediaList)

    private fun onPreviewClick38(v: View) = previewImage(mActivity, 1, mediaList)

    private fun onPreviewClick39(v: View) = previewImage(mActivity, 2, mediaList)

    private fun onPreviewClick40(v: View) = previewImage(mActivity, 3, mediaList)

}
