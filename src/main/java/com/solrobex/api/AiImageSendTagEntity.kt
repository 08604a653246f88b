/*
 * Carries a list of selectable tags on top of BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImageSendTagEntity (
    var data: ArrayList<AiImageSendTagInfo>
) : BaseEntity(), Serializable
