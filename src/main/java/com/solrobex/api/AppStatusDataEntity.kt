/*
 * Serializable status payload whose nullable updateControl stays null unless a value is given.
 */
package com.solrobex.api

import java.io.Serializable

data class AppStatusDataEntity(
    var updateControl: Boolean? = null
): Serializable
