/*
 * Supplier that returns a new empty ArrayList of TeamInviteInfo on each call, so callers never
 * share one list.
 */
package com.solrobex.index

import com.solrobex.api.TeamInviteInfo

import java.util.ArrayList

object TeamInviteInfoListFactory : () -> ArrayList<TeamInviteInfo> {
    override fun invoke(): ArrayList<TeamInviteInfo> {
        return arrayListOf()
    }
}
