package com.solrobex.platform

import com.solrobex.api.OauthInfoEntity

/**
 * Every call returns a new, empty list whose elements are lists of OauthInfoEntity.
 */
internal object Lists : () -> List<List<OauthInfoEntity>> {
    override fun invoke(): List<List<OauthInfoEntity>> {
        return mutableListOf()
    }
}
