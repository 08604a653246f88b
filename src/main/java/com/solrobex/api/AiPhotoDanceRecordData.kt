/*
 * Holds one page of dance records with total, size and page count.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class AiPhotoDanceRecordData(
    val total: Int,
    val size: Int,
    val pages: Int,
    val list:ArrayList<AiPhotoDanceRecordInfo>
):Serializable
