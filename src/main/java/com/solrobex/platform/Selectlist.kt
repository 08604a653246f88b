package com.solrobex.platform

import com.solrobex.api.OauthInfoEntity

/**
 * Every call returns a new, empty mutable list of OauthInfoEntity, so one caller's additions never
 * reach another.
 */
internal object Selectlist : () -> MutableList<OauthInfoEntity> {
    override fun invoke(): MutableList<OauthInfoEntity> {
        return mutableListOf()
    }
}
