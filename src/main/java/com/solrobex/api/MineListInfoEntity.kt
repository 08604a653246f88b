/*
 * Holds MineListDataEntity items with the same total, size and pages counters as the topic
 * variant.
 */
package com.solrobex.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MineListInfoEntity(var total:Int,var size: Int,var pages: Int,var list:ArrayList<MineListDataEntity>):Serializable
