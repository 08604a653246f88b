package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

/**
 * No-op callback; invoking it does nothing and returns Unit.
 */
internal object TeamAddOrRemoveOperatePresenterGetOwnReviewers3 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
