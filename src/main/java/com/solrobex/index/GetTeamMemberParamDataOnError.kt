/*
 * Error callback that prints the Throwable's stack trace and has no other effect.
 */
package com.solrobex.index

object GetTeamMemberParamDataOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }

}
