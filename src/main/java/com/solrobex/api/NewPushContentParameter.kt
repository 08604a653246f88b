/*
 * Wraps a nullable, mutable list of NewPushContentInfo in a BaseParameter subclass.
 */
package com.solrobex.api

class NewPushContentParameter(var data: ArrayList<NewPushContentInfo>?) : BaseParameter()
