package com.solrobex.api

import java.io.Serializable

/**
 * VK oauth message
 * */
data class OauthVKAppMessageInfo(
    var resultCode: String,
    var message: String
) : Serializable
