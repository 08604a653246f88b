/*
 * Serializable BaseEntity subclass that carries a list of UploadMediaInfoEntity items in data.
 */
package com.solrobex.api

import java.io.Serializable

data class UploadPicSquareResourceEntity(var data: ArrayList<UploadMediaInfoEntity>) :
        BaseEntity(), Serializable {
}
