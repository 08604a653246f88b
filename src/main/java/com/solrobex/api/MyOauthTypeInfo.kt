/*
 * Groups a list of OauthInfoEntity records under one type string.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class MyOauthTypeInfo(
    val type:String,
    val oauthUsers:ArrayList<OauthInfoEntity>
): Serializable
