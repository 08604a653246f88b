package com.solrobex.index.fragment.ai.dance.adapter

import cn.tortaren.www.frame.loading.LoadingFragmentDialog

/**
 * Each call builds a new dialog, which always shows the same waiting text.
 */
internal object LoadingDialogFactory : () -> LoadingFragmentDialog {
    override fun invoke(): LoadingFragmentDialog {
        return LoadingFragmentDialog.getInstance("请稍候")
    }
}
