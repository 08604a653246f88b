/*
 * Extends BaseEntity with a single mutable uuid string and is marked Java Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class DeleteAccountConfirmEntity(
    var uuid: String
) : BaseEntity(), Serializable
