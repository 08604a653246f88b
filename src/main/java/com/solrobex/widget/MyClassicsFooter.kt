package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.footer.ClassicsFooter

/**
 * The app's "load more" footer of SmartRefreshLayout lists: SmartRefreshLayout's classic footer
 * (arrow, progress and text). The podcast list makes it taller while the mini player shows, so the
 * last row is not hidden under the player.
 */
class MyClassicsFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ClassicsFooter(context, attrs)
