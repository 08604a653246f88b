/*
 * Wraps a MineListByTopicInfoEntity payload under data in a BaseEntity subclass.
 */
package com.solrobex.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MineListByTopicEntity(var data:MineListByTopicInfoEntity):BaseEntity(),Serializable
