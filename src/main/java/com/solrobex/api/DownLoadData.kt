/*
 * Groups three non-null strings (resource, path and id) into one mutable Serializable record.
 */
package com.solrobex.api

import java.io.Serializable

data class DownLoadData(var resource: String, var path: String, var id: String) : Serializable
