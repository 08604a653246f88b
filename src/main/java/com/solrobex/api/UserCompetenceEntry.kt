/*
 * Serializable BaseEntity subclass that wraps one LoginUserInfoEntity in its data field.
 */
package com.solrobex.api

import java.io.Serializable

data class UserCompetenceEntry(var data: LoginUserInfoEntity) : BaseEntity(), Serializable {
}
