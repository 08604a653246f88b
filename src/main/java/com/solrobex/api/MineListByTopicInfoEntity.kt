/*
 * Carries a list of MineListByTopicDataEntity items alongside integer total, size and pages
 * counters.
 */
package com.solrobex.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MineListByTopicInfoEntity(var total:Int,var size: Int,var pages: Int,var list:ArrayList<MineListByTopicDataEntity>):Serializable
