/*
 * Wraps a single MessageInfo value in a Serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class MessageDetailEntry(
    val data: MessageInfo
) : BaseEntity(), Serializable
