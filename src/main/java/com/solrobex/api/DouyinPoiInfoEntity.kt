/*
 * Adds a required, mutable DouyinPoiInfoData payload to BaseEntity, and the whole entity is
 * Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class DouyinPoiInfoEntity(var data: DouyinPoiInfoData) : BaseEntity(), Serializable
