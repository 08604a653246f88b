/*
 * Serializable entity whose data field holds a DeletePushTopicInfo result.
 */
package com.solrobex.api

import java.io.Serializable

data class DeletePushTopicEntity(var data: DeletePushTopicInfo): BaseEntity(), Serializable
