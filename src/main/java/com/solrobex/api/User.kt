/*
 * Serializable user identity with four non-null string fields that have no defaults.
 */
package com.solrobex.api

import java.io.Serializable

data class User(
    var id: String,
    var userId: String,
    var username: String,
    var nickname: String
) : Serializable {
}
