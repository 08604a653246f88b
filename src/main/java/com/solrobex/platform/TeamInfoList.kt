package com.solrobex.platform

import com.solrobex.api.TeamInfoEntity

/**
 * Every call returns a new, empty list of TeamInfoEntity values.
 */
internal object TeamInfoList : () -> List<TeamInfoEntity> {
    override fun invoke(): List<TeamInfoEntity> {
        return mutableListOf()
    }
}
