/*
 * Extends BaseEntity with a nullable CheckInfo payload, which callers must null-check.
 */
package com.solrobex.api

import java.io.Serializable

data class CheckEntity(var data: CheckInfo?) : BaseEntity(), Serializable
