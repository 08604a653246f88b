/*
 * Appends picked media to the dialog's shared imgList, then passes the whole list to the adapter
 * so it redraws.
 */
package com.solrobex.index.fragment.ai.drawpics.create

import com.solrobex.index.fragment.ai.drawpics.adapter.AiImageCreateDialogAdapter
import com.luck.picture.lib.entity.LocalMedia

internal class AiImageCreateDialogImageCallback(
    private val dialog: AiImageCreateDialog,
    private val adapter: AiImageCreateDialogAdapter
) : (List<LocalMedia>?) -> Unit {
    override fun invoke(mediaList: List<LocalMedia>?) {
        // A null or empty result changes nothing, and items already in imgList are not checked
        // for, so repeats are appended again.
        if (!mediaList.isNullOrEmpty()) {
            dialog.imgList.addAll(mediaList)
            adapter.refreshAdapter(dialog.imgList)
        }
    }
}
