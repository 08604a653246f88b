/*
 * Serializable record pairing an id and a user id with a latest visit time, kept as a string.
 */
package com.solrobex.api

import java.io.Serializable

data class LastCommentTimeInfo(var id:String, var userId:String, var latestVisitTime:String) :Serializable {
}
