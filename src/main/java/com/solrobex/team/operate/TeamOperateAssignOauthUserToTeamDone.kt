/*
 * Provides a single shared callback that ignores its call and returns Unit.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal object TeamOperateAssignOauthUserToTeamDone : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
