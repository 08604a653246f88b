/*
 * Serializable response entity that adds a single LiveListEntry to what BaseEntity carries.
 */
package com.solrobex.api

import java.io.Serializable

data class LiveDataEntry( var data: LiveListEntry):BaseEntity(),Serializable {
}
