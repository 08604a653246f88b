/*
 * Holds mutable ids and a type; the error code and message default to empty strings.
 */
package com.solrobex.api

class VKPostStatusParameter(
    var id: String,
    var pushId: String,
    var type: Int,
    var errorCode:String="",
    var errorMsg:String=""
) {

}
