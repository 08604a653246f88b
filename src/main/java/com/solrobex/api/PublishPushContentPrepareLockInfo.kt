/*
 * Serializable pair of a lock id and a prepared id.
 */
package com.solrobex.api

import java.io.Serializable

data class PublishPushContentPrepareLockInfo(var lockId: String, var preparedId: String): Serializable
