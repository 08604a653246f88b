/*
 * Wraps a single immutable nickname string; equality compares that string.
 */
package com.solrobex.event

data class NickEventEntity(val nickname: String)
