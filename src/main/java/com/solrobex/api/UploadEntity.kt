/*
 * Serializable entity whose nullable success list holds UploadMediaInfoEntity results.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class UploadEntity(
        var success : ArrayList<UploadMediaInfoEntity>?
) : BaseEntity(), Serializable
