/*
 * Serializable BaseEntity data class whose equality and hashCode use only the data list.
 */
package com.solrobex.api

import java.io.Serializable

data class OauthCountEntity(var data: ArrayList<OauthInfoEntity>) : BaseEntity(), Serializable
