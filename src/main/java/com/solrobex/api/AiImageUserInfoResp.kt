/*
 * Wraps a single user profile alongside what BaseEntity provides.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImageUserInfoResp(
    val data: AiImageUserInfoData,
) : BaseEntity(), Serializable
