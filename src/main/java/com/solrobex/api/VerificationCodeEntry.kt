/*
 * Pairs an img string with a uuid, extending BaseEntity and serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class VerificationCodeEntry(
        var img: String,
        var uuid: String
) : BaseEntity() ,Serializable {
}
