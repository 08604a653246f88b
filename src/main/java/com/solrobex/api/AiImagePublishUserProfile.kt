/*
 * Serializable user record in which nickname is the only field that can change after construction.
 */
package com.solrobex.api

import java.io.Serializable

data class AiImagePublishUserProfile(
    val userId: String,
    val username: String,
    var nickname: String,
    val userAvatar: String
) : Serializable
