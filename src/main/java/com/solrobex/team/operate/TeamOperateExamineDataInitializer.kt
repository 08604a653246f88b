/*
 * Supplies a shared factory that returns a new, empty ArrayList of TeamMemberEntity on every call,
 * so callers never share a list.
 */
package com.solrobex.team.operate

import com.solrobex.api.TeamMemberEntity

import kotlin.jvm.internal.Lambda

internal object TeamOperateExamineDataInitializer : Lambda<MutableList<TeamMemberEntity>>(0), () -> MutableList<TeamMemberEntity> {
    override fun invoke(): MutableList<TeamMemberEntity> = ArrayList()
}
