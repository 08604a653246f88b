/*
 * Holds LocalMedia items keyed by string, kept in insertion order by LinkedHashMap.
 */
package com.solrobex.api

import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable
import java.util.LinkedHashMap

data class NetImageSelectEntity(
    var selectMap:LinkedHashMap<String,LocalMedia>
): Serializable
