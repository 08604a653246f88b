/*
 * Supplies a shared factory that returns a new, empty ArrayList of SocialAccountInfo on every
 * call, so callers never share a list.
 */
package com.solrobex.team.operate

import com.solrobex.api.SocialAccountInfo

import kotlin.jvm.internal.Lambda

internal object TeamOperateDataInitializer : Lambda<MutableList<SocialAccountInfo>>(0), () -> MutableList<SocialAccountInfo> {
    override fun invoke(): MutableList<SocialAccountInfo> = ArrayList()
}
