/*
 * Wraps a list of community records as one serializable value.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class VKCommunitiesInfoEntity(
        val items: ArrayList<VKCommunitiesInfo>
):Serializable
