/*
 * Carries a list of image records, adding them to what BaseEntity provides.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImageRecordResp(
    val data: ArrayList<AiImageRecordData>,
) : BaseEntity(), Serializable
