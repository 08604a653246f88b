/*
 * Holds a list of DouyinPoiInfo items with string cursor and has_more fields; the list itself may
 * be null.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class DouyinPoiInfoData(var cursor: String, var has_more: String, var pois: ArrayList<DouyinPoiInfo>?) : Serializable
