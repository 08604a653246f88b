/*
 * Wraps a list of OauthUserInfo records in a serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class OauthUserListEntity(
    var data: ArrayList<OauthUserInfo>,
) : BaseEntity(), Serializable {


}
