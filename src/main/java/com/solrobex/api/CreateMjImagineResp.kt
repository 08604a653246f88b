/*
 * Response that adds one non-null MjImagineData payload to BaseEntity, kept from shrinking by
 * @Keep.
 */
package com.solrobex.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CreateMjImagineResp(
    val data: MjImagineData
): BaseEntity(), Serializable
