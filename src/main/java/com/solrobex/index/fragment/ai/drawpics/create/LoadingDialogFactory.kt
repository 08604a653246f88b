/*
 * Zero-argument function object that calls LoadingFragmentDialog.getInstance with a fixed label
 * each time it is invoked.
 */
package com.solrobex.index.fragment.ai.drawpics.create

import cn.tortaren.www.frame.loading.LoadingFragmentDialog

internal object LoadingDialogFactory : () -> LoadingFragmentDialog {
    override fun invoke(): LoadingFragmentDialog {
        return LoadingFragmentDialog.getInstance("正在提交...")
    }
}
