/*
 * Provides one shared no-op callback that takes no arguments and returns Unit.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal object TeamOperateAssignOauthUserToMembersDone : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
