/*
 * Provides one shared callback that ignores its call and returns Unit.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal object TeamOperateGetTeamSocialAccountsDone : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = Unit
}
