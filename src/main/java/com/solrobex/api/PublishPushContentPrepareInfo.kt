/*
 * Serializable result with a code, a message and lock details, which may be null.
 */
package com.solrobex.api

import java.io.Serializable

data class PublishPushContentPrepareInfo(var resultCode: Int, var message: String, var data : PublishPushContentPrepareLockInfo?): Serializable
