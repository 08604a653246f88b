/*
 * Supplies a shared factory that returns a fresh, empty mutable list of SocialAccountInfo each
 * time it is invoked.
 */
package com.solrobex.team.operate

import com.solrobex.api.SocialAccountInfo

import kotlin.jvm.internal.Lambda

internal object TeamOperateMemberSocialAccountsInitializer : Lambda<MutableList<SocialAccountInfo>>(0), () -> MutableList<SocialAccountInfo> {
    override fun invoke(): MutableList<SocialAccountInfo> = ArrayList()
}
