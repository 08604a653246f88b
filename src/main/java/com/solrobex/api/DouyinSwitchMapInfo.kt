/*
 * Holds one nullable Boolean that defaults to null, so an absent value stays distinct from false.
 */
package com.solrobex.api

import java.io.Serializable

data class DouyinSwitchMapInfo(var douyinControl: Boolean? = null) : Serializable
