/*
 * Supplies a LoadingFragmentDialog from getInstance, captioned as publishing in progress.
 */
package com.solrobex.release

import cn.tortaren.www.frame.loading.LoadingFragmentDialog

val loadingDialogProvider: () -> LoadingFragmentDialog =
    { LoadingFragmentDialog.getInstance("正在发布") }
