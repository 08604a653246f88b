/*
 * Pairs a url string with an integer position as one immutable value.
 */
package com.solrobex.event

data class DownLoadEntity(val url: String,val position:Int)
