/*
 * Provides one shared zero-argument callback that does nothing and returns Unit.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal object TeamOperateGetOwnMembersDone : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
