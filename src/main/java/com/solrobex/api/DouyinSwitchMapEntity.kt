/*
 * Adds a required, mutable DouyinSwitchMapInfo payload to BaseEntity, and the whole entity is
 * Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class DouyinSwitchMapEntity(var data: DouyinSwitchMapInfo) : BaseEntity(), Serializable
