/*
 * Holds a list of AiImagePublishData entries and is marked Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImagePublishListResp(
    val list: List<AiImagePublishData>
): BaseEntity(), Serializable
