/*
 * Serializable element of AllPackagesEntry.data, holding id, name, prefix and url strings.
 */
package com.solrobex.api

import java.io.Serializable

data class AllPackagesInfo(
    var id: String,
    var name: String,
    var prefix: String,
    var url: String,
) : Serializable
