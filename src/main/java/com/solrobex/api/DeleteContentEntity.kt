/*
 * Serializable entity whose data field holds a DeleteContentResultEntity code and message.
 */
package com.solrobex.api

import java.io.Serializable

data class DeleteContentEntity(var data: DeleteContentResultEntity): BaseEntity(), Serializable
