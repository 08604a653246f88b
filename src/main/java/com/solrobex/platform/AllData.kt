/*
 * Every call returns a new, empty list of OauthInfoEntity values.
 */
package com.solrobex.platform

import com.solrobex.api.OauthInfoEntity

internal object AllData : () -> List<OauthInfoEntity> {
    override fun invoke(): List<OauthInfoEntity> {
        return mutableListOf()
    }
}
