/*
 * Wraps an AttentionInfoEntry page as data, extending BaseEntity, and is Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class AttentionListEntry(var data: AttentionInfoEntry) : BaseEntity(), Serializable
