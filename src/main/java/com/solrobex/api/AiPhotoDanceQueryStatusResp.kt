/*
 * Wraps a list of dance record entries as a serializable response entity.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class AiPhotoDanceQueryStatusResp(
    val data: ArrayList<AiPhotoDanceRecordInfo>
) : BaseEntity(), Serializable
