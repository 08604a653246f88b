/*
 * Provides a single shared callback that does nothing when invoked and returns Unit.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal object TeamOperateGetCreatorAllAccountsDone : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
