/*
 * Extends BaseEntity with a required, mutable CurrentTeamQuotaInfo held in its data field.
 */
package com.solrobex.api

data class CurrentTeamQuotaEntity(
    var data: CurrentTeamQuotaInfo
) : BaseEntity()
