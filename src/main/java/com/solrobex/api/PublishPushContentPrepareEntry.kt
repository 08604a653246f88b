/*
 * Serializable entity whose data field holds one push content prepare result.
 */
package com.solrobex.api

import java.io.Serializable

data class PublishPushContentPrepareEntry(var data: PublishPushContentPrepareInfo): BaseEntity(), Serializable
