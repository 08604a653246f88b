/*
 * Provides a single shared no-op callback taking no arguments and returning Unit.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal object TeamOperateGetOwnReviewersDone : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
