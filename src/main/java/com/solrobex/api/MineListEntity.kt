/*
 * Wraps a MineListInfoEntity payload under data in a BaseEntity subclass.
 */
package com.solrobex.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MineListEntity(var data:MineListInfoEntity):BaseEntity(),Serializable
