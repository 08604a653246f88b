/*
 * BaseEntity subclass whose single data field holds a non-null string.
 */
package com.solrobex.api

import java.io.Serializable

data class TranslateResultEntity(val data: String) : BaseEntity(), Serializable
