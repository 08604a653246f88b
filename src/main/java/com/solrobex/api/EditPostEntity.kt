/*
 * Adds a required, mutable PushPostInfoEntity payload to BaseEntity, and the whole entity is
 * Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class EditPostEntity(var data: PushPostInfoEntity) : BaseEntity(), Serializable
