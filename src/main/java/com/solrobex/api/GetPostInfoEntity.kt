/*
 * Adds a single MineListDataEntity payload to BaseEntity; instances are Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class GetPostInfoEntity(val data:MineListDataEntity):BaseEntity(),Serializable
