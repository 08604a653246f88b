/*
 * Provides one shared callback whose invocation has no effect and returns Unit.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal object TeamOperateGetReviewersDone : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
