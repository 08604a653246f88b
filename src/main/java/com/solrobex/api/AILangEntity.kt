/*
 * Wraps one mutable AILangData payload in a serializable BaseEntity response object.
 */
package com.solrobex.api

import java.io.Serializable

data class AILangEntity(var data: AILangData) : BaseEntity(), Serializable
