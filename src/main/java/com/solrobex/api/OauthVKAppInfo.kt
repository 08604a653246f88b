/*
 * Wraps one OauthVKAppMessageInfo payload in a serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class OauthVKAppInfo(
    var data: OauthVKAppMessageInfo,
) : BaseEntity(), Serializable {


}
