/*
 * Serializable data class for one media result, where obj is the only non-null field and errorInfo
 * is a nullable list of strings.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class UploadMediaInfoEntity(
        var url : String?,
        var rate : String?,
        var obj: UploadMediaObjInfoEntity,
        var errorInfo: ArrayList<String>?,
        var runtimeErrorInfo:String?,
        var name : String?,
        var id : String?
) : Serializable
