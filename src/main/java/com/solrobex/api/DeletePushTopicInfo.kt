/*
 * Serializable result holding a success flag plus exceptionMsg and rawExceptionMsg strings.
 */
package com.solrobex.api

import java.io.Serializable

data class DeletePushTopicInfo(var exceptionMsg:String, var rawExceptionMsg:String, var success:Boolean): Serializable
