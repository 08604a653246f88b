/*
 * Every call returns a new, empty mutable map from String keys to ArrayList of OauthInfoEntity.
 */
package com.solrobex.platform

import com.solrobex.api.OauthInfoEntity

internal object DataMap : () -> MutableMap<String, ArrayList<OauthInfoEntity>> {
    override fun invoke(): MutableMap<String, ArrayList<OauthInfoEntity>> {
        return mutableMapOf()
    }
}
