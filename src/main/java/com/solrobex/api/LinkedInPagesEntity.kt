/*
 * Serializable response entity that adds a list of LinkedIn page records to what BaseEntity
 * carries.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class LinkedInPagesEntity(var data: ArrayList<LinkedInPageInfo>):BaseEntity(),Serializable {
}
