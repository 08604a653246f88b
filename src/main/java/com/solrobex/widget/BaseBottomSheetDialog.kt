package com.solrobex.widget

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet used for the share, download and "more" menus. findViewById looks in the content
 * set with setContentView and, like Dialog.findViewById, is meant for ids that content holds.
 */
open class BaseBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T {
        return super.findViewById<T>(id) as T
    }
}
