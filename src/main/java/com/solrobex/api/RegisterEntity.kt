/*
 * Entity holding one mutable name, serializable and extending BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class RegisterEntity(var name: String) : BaseEntity(), Serializable
