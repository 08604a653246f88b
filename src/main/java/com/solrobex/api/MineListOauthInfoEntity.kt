/*
 * Describes one linked account's profile; every field is a nullable string except the two
 * booleans.
 */
package com.solrobex.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MineListOauthInfoEntity(var id:String?,
                                   var avatar:String?,
                                   var username:String?,
                                   var nickname: String?,
                                   var source: String?,
                                   var frozen:Boolean=false,
                                   var uuid: String?,
                                   var linkedinOrganization: Boolean):Serializable
